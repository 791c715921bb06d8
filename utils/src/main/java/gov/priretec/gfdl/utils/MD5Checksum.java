package gov.priretec.gfdl.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Calculates an md5 checksum of a file using java built in functions 
 *
 * TODO: Does not check existence or permissions of files before attempting digest.
 * 
 * For main, pass command-line argument filename to digest. 
 * 
 *     Produces output as:
 *      $ java MD5Checksum somefile
 *      somefile    12e3bfe9308279d18bd2eba690a0144b
 */
public class MD5Checksum {
	
	/**
	 * Maps a value 0–15 to its lowercase hex digit.
	 */
	private static final byte[] _TABLE = {
		'0', '1', '2', '3',
		'4', '5', '6', '7',
		'8', '9', 'a', 'b',
		'c', 'd', 'e', 'f'
	};
	
	private static byte[] createDigest(String filename)	throws Exception {
		InputStream is = new FileInputStream(filename);
		byte[] buf = new byte[1024];
		MessageDigest digest = MessageDigest.getInstance("MD5");
		int read;
		// Only positive counts go to the digest. The loop ends when read() returns -1 at end of
		// stream.
		do {
			if ((read = is.read(buf)) > 0) digest.update(buf, 0, read);
		} while (read != -1);
		is.close();
		return digest.digest();
	}

	/*
	 * Produces a lowercase hexadecimal String of 32 characters from the 
	 * 16-byte digest.
	 */
	public static String checksum(String filename) throws Exception {
		byte[] buf = createDigest(filename);
		byte[] hex = new byte[2 * buf.length];
		int i = 0;
		for (byte b : buf) {
			// Masking turns the signed byte into 0–255, so v >>> 4 is 0–15. For example, byte -1
			// becomes 255, which gives "ff".
			int v = b & 0xFF;
			hex[i++] = _TABLE[ v >>> 4];
			hex[i++] = _TABLE[ v & 0xF ]; /* keep the low nibble */
		}
		
		// Every character is ASCII, so 16 digest bytes yield exactly 32 characters.
		return new String(hex, "ASCII");
	}

	/** For testing. */
	public static void main(String[] args) {
		try {
			System.out.println( args[0] +"\t"+ checksum(args[0]) );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

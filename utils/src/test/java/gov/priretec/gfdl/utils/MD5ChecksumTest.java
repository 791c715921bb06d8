/*
 * Checks that MD5Checksum.checksum reads a file and returns its MD5 digest as 32 lowercase hex
 * digits.
 */
package gov.priretec.gfdl.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MD5ChecksumTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void checksumOfKnownContent() throws Exception {
		File f = tmp.newFile("abc.txt");
		// Written with no trailing newline, which would change the digest.
		Files.writeString(f.toPath(), "The quick brown fox jumps over the lazy dog");
		assertEquals("9e107d9d372bb6826bd81d3542a419d6", MD5Checksum.checksum(f.getPath()));
	}
}

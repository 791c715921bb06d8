package gov.priretec.gfdl.utils;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

/**
 * Runs the external tools (ncatted, ncrename, ncap, cp, mv) that change files.
 */
public class RuntimeDriver {

	/**
	 * Runs the command, without a shell, in workingDir and waits for it to end.
	 * 
	 * @param cmdline the program followed by its arguments
	 * @param workingDir the directory to run it in
	 * @throws Exception naming the command and carrying its error output, when it cannot start
	 * or exits non-zero
	 */
	public static void CmdExec(Vector<String> cmdline, String workingDir) throws Exception {
		String command = String.join(" ", cmdline);
		ProcessBuilder builder = new ProcessBuilder(cmdline);
		builder.directory(new File(workingDir));
		builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);

		Process process;
		try {
			process = builder.start();
		} catch (Exception e) {
			throw new Exception("Error - cannot run: " + command + "\n" + e.getMessage(), e);
		}

		InputStream err = process.getErrorStream();
		String errorOutput = new String(err.readAllBytes());
		int exitCode = process.waitFor();
		if (exitCode != 0) {
			throw new Exception("Error - command failed with exit code " + exitCode + ": " + command + "\n" + errorOutput);
		}
	}
}

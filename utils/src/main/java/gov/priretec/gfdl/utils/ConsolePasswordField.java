package gov.priretec.gfdl.utils;

import java.io.ByteArrayOutputStream;
import java.io.Console;
import java.io.IOException;

/**
 * Asks for a password without echoing it.
 */
public class ConsolePasswordField {

	public ConsolePasswordField() {
	}

	/**
	 * Prints the prompt and reads one line: from the console without echo, or from standard input
	 * when there is no console, so that a pipe can answer.
	 * 
	 * @return the line without its line end
	 */
	public String getPassword(String prompt) throws IOException {
		Console console = System.console();
		if (console != null) {
			char[] password = console.readPassword("%s", prompt);
			return (password == null) ? "" : new String(password);
		}

		System.out.print(prompt);
		System.out.flush();
		// Read byte by byte, so nothing after the line is taken from standard input.
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int ch;
		while ((ch = System.in.read()) != -1 && ch != '\n') {
			line.write(ch);
		}
		String password = line.toString();
		return password.endsWith("\r") ? password.substring(0, password.length() - 1) : password;
	}
}

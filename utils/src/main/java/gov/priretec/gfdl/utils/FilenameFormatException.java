/*
 * Checked exception that carries either a message about a filename or an underlying cause.
 */
package gov.priretec.gfdl.utils;

public class FilenameFormatException extends Exception {

	private static final long serialVersionUID = 7515716878113287309L;

	public FilenameFormatException(String cause) {
        super(cause);
    }

    public FilenameFormatException(Throwable cause) {
        super(cause);
    }	
}

package gov.priretec.gfdl.dp;

/**
 * Exception raised during dimension rename failure 
 *
 */
public class DimensionRenameException extends Exception {

	/**
	 * Constructs a {@code DimensionRenameException} with the given
	 * error message.
	 *
	 * @param   cause   the detail message.
	 */
	public DimensionRenameException(String cause) {
		super(cause);
	}
	/**
	 * Without a message, the detail message is taken from the cause.
	 */
	public DimensionRenameException(Throwable cause) {
		super(cause);
	}
}

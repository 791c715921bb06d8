/*
 * Checked exception that wraps connection failures or carries a message.
 */
package gov.priretec.gfdl.utils;

public class JDBCException extends Exception {

	public JDBCException(String msg) { 
		super(msg); 
	}

	public JDBCException(Throwable why) {
		super(why);
	}
}

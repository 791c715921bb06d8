/*
 * Checked exception built either from a message or from a wrapped cause.
 */
package gov.priretec.gfdl.utils;

/**
 * Curator-defined exception.
 */
public class RTSException extends Exception {
    
	private static final long serialVersionUID = -6366239591807084795L;
	
	public RTSException(final String msg) {
	    super(msg);
	}
	
	public RTSException(Throwable forException) {
	    super(forException);
	}

}

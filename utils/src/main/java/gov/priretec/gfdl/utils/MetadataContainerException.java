/*
 * Checked exception built from either a message string or an underlying cause, with a fixed
 * serialVersionUID.
 */
package gov.priretec.gfdl.utils;

public class MetadataContainerException extends Exception {

	private static final long serialVersionUID = -3014829488317501286L;

	public MetadataContainerException( String msg ) {
		super( msg );
	}
	
	public MetadataContainerException( Throwable cause ) {
		super( cause );
	}
}

package gov.priretec.gfdl.utils;

/**
 * Holds static constants for log levels recognized by DPLogger API
 * 
 *
 */
public interface DPLoggerConstants {
	/** Log messages untagged */
	public static final int _STDERR     = -1;
	/**
	 * Must match the values in DPLogger, whose log() switches on these ints.
	 */
	public static final int _STDOUT     = 0;
	
	/** Log messages with tag */
	public static final int _DEBUG      = 1;
	public static final int _INFO       = 2;
	public static final int _WARN 	  = 3;
	public static final int _ERROR      = 4;
	public static final int _FATAL      = 5;
}

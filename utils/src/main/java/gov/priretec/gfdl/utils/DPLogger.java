/*
 * Wraps a log4j Logger named after a given class and routes messages to it by an integer level.
 * The constructor loads a logging.properties resource found next to that class and configures
 * log4j with it; if loading fails, the error and its stack trace are logged instead of thrown. log
 * sends the two console levels to System.err or System.out, and also to log4j when the flags set
 * by logStdErr or logStdOut are on. Every other level maps to the log4j method of the same name.
 * getExceptionTrace turns a stack trace into a String so it can be passed to log.
 */
package gov.priretec.gfdl.utils;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Simple logging solution based on log4j.
 *
 */
public class DPLogger {
	/* Log levels */
	public static final int _STDERR     = -1;
	/**
	 * These values must stay equal to those in DPLoggerConstants.
	 */
	public static final int _STDOUT     = 0;
	/**
	 * The switch in log uses these values, so DPLoggerConstants values passed by callers select
	 * the same cases.
	 */
	public static final int _DEBUG      = 1;
	public static final int _INFO       = 2;
	public static final int _WARN 	  = 3;
	public static final int _ERROR      = 4;
	public static final int _FATAL      = 5;
	
	/**
	 * Assigned before configuration is attempted, so the catch block's log calls already have a
	 * logger to write to.
	 */
	Logger m_logger;
	boolean m_stdoutToLog = false;
	boolean m_stderrToLog = false;
	
	public DPLogger(Class forclz) {
		m_logger = Logger.getLogger(forclz.getName());
		try {
			Properties p = new Properties();
			InputStream in = forclz.getResourceAsStream("logging.properties");
			// A missing resource makes getResourceAsStream return null, so load throws and the
			// catch below handles it.
			p.load(in);
			in.close();
			PropertyConfigurator.configure(p);
		} catch (Exception e) {
			log( DPLogger._ERROR, "Error initializing logger for class " + forclz.getName());
			log( DPLogger._DEBUG, getExceptionTrace(e));
		}
	}
	
	public void logStdOut( boolean flag ) {
		m_stdoutToLog = flag;
	}
	
	public void logStdErr( boolean flag ) {
		m_stderrToLog = flag;
	}
	
	/*
	 * These wrapper functions assume a "normal class" context
	 */
	public void log( int level, String msg ) {
		if( m_logger == null ) { return; }
		
		switch( level ) {
			// Console output always happens; the log4j error copy is made only after
			// logStdErr(true).
			case DPLogger._STDERR  :	System.err.println(msg);
									if( m_stderrToLog ) { m_logger.error(msg); }
									break;
									
			case DPLogger._STDOUT  :	System.out.println(msg);
									if( m_stdoutToLog ) { m_logger.info(msg);  }
									break;
									
			case DPLogger._DEBUG   :	m_logger.debug(msg);
									break;
									
			case DPLogger._INFO    :	m_logger.info(msg);
									break;
									
			case DPLogger._WARN    :	m_logger.warn(msg);
									break;
									
			case DPLogger._ERROR   :	m_logger.error(msg);
									break;
									
			case DPLogger._FATAL   :	m_logger.fatal(msg);
									break;
									
			// Any level outside -1 to 5, for example 7, is logged as a warning rather than
			// dropped.
			default            :	m_logger.warn(msg);
									break;
		}
	}
	
	/**
	 * Serialize a stack trace from an exception to a String
	 * 
	 * @param e the Exception
	 * @return a String
	 */
	public String getExceptionTrace( Exception e ) {
		StringWriter writer = new StringWriter();
		PrintWriter exceptionWriter = new PrintWriter(writer);
		e.printStackTrace(exceptionWriter);
		String contents = writer.toString();
		return contents;
	}	
}

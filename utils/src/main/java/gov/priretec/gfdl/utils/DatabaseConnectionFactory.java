/*
 * Hands out JDBC connections to MySQL databases and caches one Connection per full URI string in a
 * single lazily created shared instance, so asking again with the same URI returns the cached
 * object. The three getConnection overloads take an enum choice, host and credential parts, or a
 * ready URI; each ends by looking up the cache and connecting only on a miss. A static block
 * registers a shutdown hook whose start method calls dispose to close every cached connection.
 */
package gov.priretec.gfdl.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

public class DatabaseConnectionFactory {
	/**
	 * These URIs carry no credentials; the enum overload of getConnection appends the matching
	 * AUTH string.
	 */
	private static final String URI_COBWEB_CURATOR = "jdbc:mysql://curatordb-a.example:3306/curator";
	private static final String URI_COBWEB_TESTCURATOR = "jdbc:mysql://curatordb-a.example:3306/testcurator";
	private static final String URI_DATA1_CURATOR = "jdbc:mysql://curatordb-b.example:3306/curator";
	private static final String URI_DATA1_TESTCURATOR = "jdbc:mysql://curatordb-b.example:3306/testcurator";

	private static final String AUTH_COBWEB = "?user=dbuser&password=CHANGE_ME_A";
	private static final String AUTH_DATA1 = "?user=dbuser&password=CHANGE_ME_B";
	
	public enum DB_SVR_TYPE {
		DB_COBWEB_CURATOR,
		DB_COBWEB_TESTCURATOR,
		DB_DATA1_CURATOR,
		DB_DATA1_TESTCURATOR
	};
	
	public enum DB_AUTH_TYPE {
		DB_AUTH_COBWEB,
		DB_AUTH_DATA1
	};
	
	/**
	 * Keys are whole URIs including the user and password query, so the same database reached with
	 * different credentials gets separate entries.
	 */
	private HashMap<String, Connection> m_connections = new HashMap<String, Connection>();
	
	static {
		Runtime.getRuntime().addShutdownHook(
				new Thread() {
					@Override
					public void start() {
						try {
							DatabaseConnectionFactory._getInstance().dispose();
						} catch (Throwable e) {
							/* This catches all Throwables down to the lowest level */
						}
					}	
				}
		);
	}
	
	/**
	 * Created on first use by _getInstance or by any getConnection overload.
	 */
	static DatabaseConnectionFactory _instance = null;
	
	DatabaseConnectionFactory() {
		;
	}
	
	protected HashMap<String, Connection> getConnections() {
		return m_connections;
	}
	
	protected void addConnection(String uri, Connection c) {
		m_connections.put( uri, c );
	}
	
	protected Connection getExistingConnection(String uri) {
		return m_connections.get(uri);
	}
	
	protected static DatabaseConnectionFactory _getInstance() {
		if( _instance == null ) {
			_instance = new DatabaseConnectionFactory();
		}
		
		return _instance;
	}
	
	public static Connection getConnection( DB_SVR_TYPE which ) throws JDBCException {
		
		if( _instance == null ) {
			_instance = new DatabaseConnectionFactory();			
		}
		
		try {
			/* Attempt to load MySQL driver for JDBC */
			Class.forName("com.mysql.jdbc.Driver").newInstance();
			
			Connection c = null;
			String uri = null;
			// All four enum values are covered; the default branch would leave uri null.
			switch( which ) {
				case DB_COBWEB_CURATOR: uri = URI_COBWEB_CURATOR + AUTH_COBWEB;  break;
				case DB_COBWEB_TESTCURATOR: uri = URI_COBWEB_TESTCURATOR + AUTH_COBWEB;  break;
				case DB_DATA1_CURATOR: uri = URI_DATA1_CURATOR + AUTH_DATA1; break;
				case DB_DATA1_TESTCURATOR: uri = URI_DATA1_TESTCURATOR + AUTH_DATA1; break;
				default: break;
			}
			
			// On a cache hit the stored Connection is returned without opening a new one.
			if( _instance.getExistingConnection(uri) == null ) {
				c = DriverManager.getConnection(uri);
				_instance.addConnection(uri,c);
			}
			else {
				c = _instance.getExistingConnection(uri);
			}
			
			return c;
		} catch( Exception e) {
			// Driver loading and connection failures alike reach the caller as a JDBCException
			// wrapping the original.
			throw new JDBCException(e);
		}
	}
	
	/**
	 * For the two known hosts the built-in credentials replace dbUser and dbPass. A host with no
	 * dot gets the domain suffix and port 3306 appended; a dotted host is used as given.
	 */
	public static Connection getConnection( String dbHost, String dbName,  
			String dbUser, String dbPass ) throws JDBCException {
		if( _instance == null ) {
			_instance = new DatabaseConnectionFactory();
		}
		
		// The known hosts use this fixed user, and the passed dbUser is ignored for them.
		String user = "dbuser";
		String password;
		
		if( dbHost.toLowerCase().contains("curatordb-a") ) {
			password = "CHANGE_ME_A";
		}
		else if( dbHost.toLowerCase().contains("curatordb-b") ) {
			password = "CHANGE_ME_C";
		}
		else {
			user = dbUser;
			password = dbPass;
		}
		
		String uri = "jdbc:mysql://" + dbHost + (dbHost.contains(".") ? "/" : ".example:3306/") + dbName +
					 "?user=" + user + "&password=" + password;
		
		// Delegating keeps this overload on the same cache as direct URI calls.
		return getConnection( uri );
	}
	
	public static Connection getConnection( String uri ) throws JDBCException {
		if( _instance == null ) {
			_instance = new DatabaseConnectionFactory();			
		}
		
		try {
			/* Attempt to load MySQL driver for JDBC */
			Connection c = null;
			Class.forName("com.mysql.jdbc.Driver").newInstance();
			if( _instance.getExistingConnection(uri) == null ) {
				c = DriverManager.getConnection(uri);
				_instance.addConnection(uri,c);
			}
			else {
				c = _instance.getExistingConnection(uri);
			}
			
			return c;
		}
		catch( Exception e ) {
			throw new JDBCException(e);
		}		
	}
	
	/**
	 * Closes each non-null cached connection, then empties the map after the loop.
	 */
	protected void dispose() throws Throwable {
		if( m_connections.size() > 0 ) {
			for( Map.Entry<String,Connection> entry : m_connections.entrySet() ) {
				Connection c = entry.getValue();
				if( c != null ) {
					c.close();
				}
			}
			/* Removing inside the loop would break the iteration */
			m_connections.clear();
		}
		
		super.finalize();
	}
}

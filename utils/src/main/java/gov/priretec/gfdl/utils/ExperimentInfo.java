/*
 * Resolves an experiment id into a set of names by walking a chain of lookups: the experiment row
 * gives a coupled model id and a realization set id, the first realization in that set gives a run
 * set id, and the first run in that set gives the run name. The database connection is taken from
 * DatabaseConnectionFactory when the object is built and reused by both query methods.
 * getExperimentInfo collects the results in a map keyed by the public static strings below.
 * getExperimentBaseDirectory reads only the experiment's inner name and uses it to cut a file
 * path.
 */
package gov.priretec.gfdl.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Sucks experiment information from a PP database and dumps variables into a lookup map.
 *
 */
public class ExperimentInfo {
	
	/**
	 * Keys of the map returned by getExperimentInfo().
	 */
	public static String cmor_table = "bundle_name";
	public static String inner_name = "inner_name";
	public static String outer_name = "outer_name";
	public static String coupled_name = "coupled_name";
	public static String realiz_id = "realiz_id";
	public static String realiz_number = "realiz_number";
	public static String realiz_name = "realiz_name";
	public static String run_name = "run_name";
	
	String m_filename;
	String m_dbHost;
	String m_dbName;
	String m_dbUser;
	String m_dbPass;
	String m_experId;
	String m_realizId;
	String m_runId;
	/**
	 * This may be the factory's cached Connection for the same URI, shared with other code, so
	 * closing it here would also close it for every other holder.
	 */
	Connection m_dbConnection;
	
	public ExperimentInfo( String filename, String expId, String realizId, 
			String runId, String dbHost, String dbName, 
			String dbUser, String dbPass ) throws JDBCException {
		m_filename = filename;
		m_experId = expId;
		m_realizId = realizId;
		m_runId = runId;
		m_dbHost = dbHost;
		m_dbName = dbName;
		m_dbUser = dbUser;
		m_dbPass = dbPass;
		
		// The connection is opened, or taken from the shared cache, at construction, so connection
		// failures surface here.
		m_dbConnection = DatabaseConnectionFactory.getConnection(m_dbHost, m_dbName, m_dbUser, m_dbPass);
	}	
	
	/**
	 * Each query's id column feeds the next: coupled_id into Coupled_Models, realiz_set_id into
	 * the realization join, and run_set_id into the run join. On success the map holds seven
	 * entries: inner_name, outer_name, coupled_name, realiz_id, realiz_number, realiz_name and
	 * run_name. If any stage finds no row, an Exception is thrown and the partly filled map is
	 * discarded. Every selected column must be non-NULL, because trim() is called on each value.
	 */
	public Map<String,String> getExperimentInfo() throws Exception {		
		HashMap<String,String> returnMap = new HashMap<String,String>();
		String expQuery = "SELECT inner_name, outer_name, realiz_set_id, coupled_id FROM Experiments_FRE WHERE exper_id=?";
		PreparedStatement statement = m_dbConnection.prepareStatement(expQuery);
		// The id is bound as a parameter rather than joined into the SQL text.
		statement.setString(1, m_experId);
		ResultSet rs = statement.executeQuery();
		
		if( rs.first() ) {
			String inner_name = rs.getString("inner_name").trim();
			String outer_name = rs.getString("outer_name").trim();
			String realiz_set_id = rs.getString("realiz_set_id").trim();
			String coupled_id = rs.getString("coupled_id").trim();
			
			// Values are read before closing, since closing a JDBC statement also closes its
			// result set.
			statement.close();
			rs.close();
						
			returnMap.put(ExperimentInfo.inner_name, inner_name);
			returnMap.put(ExperimentInfo.outer_name, outer_name);
			
			// coupled_id was read from the experiment row before that statement was closed.
			String modelQuery = "SELECT coupled_name FROM Coupled_Models WHERE coupled_id=?";
			statement = m_dbConnection.prepareStatement(modelQuery);
			statement.setString(1, coupled_id);
			rs = statement.executeQuery();
			
			if( rs.first() ) {
				String coupled_name = rs.getString("coupled_name").trim();
				statement.close();
				rs.close();
				
				returnMap.put(ExperimentInfo.coupled_name, coupled_name);
				
				// Joins Realization_Sets to Realizations_FRE on realiz_id and keeps only the rows
				// of this experiment's realization set.
				String realizQuery = "SELECT realiz_number, Realizations_FRE.realiz_name, Realizations_FRE.realiz_id, run_set_id" +
						" FROM Realization_Sets, Realizations_FRE WHERE Realization_Sets.realiz_set_id=? AND" +
						" Realizations_FRE.realiz_id=Realization_Sets.realiz_id";
				
				statement = m_dbConnection.prepareStatement(realizQuery);
				statement.setString(1, realiz_set_id);
				rs = statement.executeQuery();
				
				// A realization set may list several realizations. Only the first row's
				// realization and run set are used.
				if( rs.first() ) {
					String realiz_id = rs.getString("realiz_id").trim();
					String realiz_number = rs.getString("realiz_number").trim();
					String realiz_name = rs.getString("realiz_name").trim();
					String run_set_id = rs.getString("run_set_id").trim();
					
					statement.close();
					rs.close();
					
					returnMap.put(ExperimentInfo.realiz_id, realiz_id);
					returnMap.put(ExperimentInfo.realiz_number, realiz_number);
					returnMap.put(ExperimentInfo.realiz_name, realiz_name);
					
					// run_set_id comes from the first realization row; if the join yields several
					// runs, only the first run name is kept.
					String runQuery = "SELECT Runs.run_name FROM Run_Sets, Runs WHERE Run_Sets.run_set_id=?" +
							" AND Runs.run_id=Run_Sets.run_id";
					statement = m_dbConnection.prepareStatement(runQuery);
					statement.setString(1, run_set_id);
					rs = statement.executeQuery();
					
					if( rs.first() ) {
						String run_name = rs.getString("run_name").trim();
						
						statement.close();
						rs.close();
						
						returnMap.put(ExperimentInfo.run_name, run_name);
					}
					else {
						// On each failure branch only the statement is closed before throwing,
						// which also releases its result set.
						statement.close();
						throw new Exception( "Error - run set id for experiment: "+inner_name+", realization: " + realiz_name + " appears to be inconsistent." );
					}
				}
				else {
					statement.close();
					throw new Exception( "Error - realization set id for experiment: "+inner_name + " appears to be inconsistent." );
				}
			}
			else {
				statement.close();
				throw new Exception( "Error - no coupled name for experiment: "+ inner_name );
			}
		}
		else {
			statement.close();
			throw new Exception( "Error - exper_id: " + m_experId + " returned no results." );
		}		
		return returnMap;
	}
	
	/**
	 * Returns filename from the first "/"+inner_name onward. For example,
	 * "/archive/u/expA/pp/x.nc" with inner_name "expA" gives "/expA/pp/x.nc". The match is a
	 * prefix match, so "/expAB" also matches. With no match, substring(-1) throws
	 * StringIndexOutOfBoundsException.
	 */
	public String getExperimentBaseDirectory( String filename ) throws Exception {
		/*
		 * Look up experiment base directory structure
		 */
		String expQuery = "SELECT inner_name, outer_name, realiz_set_id FROM Experiments_FRE WHERE exper_id=?";
		// Only inner_name from this row is used; the query is run again rather than taken from
		// getExperimentInfo, so this method works without calling that one first.
		PreparedStatement statement = m_dbConnection.prepareStatement(expQuery);
		statement.setString(1, m_experId);
		ResultSet rs = statement.executeQuery();
		
		if( rs.first() ) {
			String inner_name = rs.getString("inner_name").trim();
			statement.close();
			rs.close();
			
			String normalizedPath = filename.substring(filename.indexOf("/"+inner_name));
			return normalizedPath;
		}
		else {
			// An unknown exper_id fails here with the same message that getExperimentInfo gives.
			statement.close();
			throw new Exception( "Error - exper_id: " + m_experId + " returned no results." );
		}
	}
}

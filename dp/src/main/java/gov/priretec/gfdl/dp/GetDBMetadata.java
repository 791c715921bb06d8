package gov.priretec.gfdl.dp;

import gov.priretec.gfdl.utils.CMIPOutputFile;
import gov.priretec.gfdl.utils.DatabaseConnectionFactory;
import gov.priretec.gfdl.utils.DPLogger;
import gov.priretec.gfdl.utils.FilenameFormatException;
import gov.priretec.gfdl.utils.JDBCException;
import gov.priretec.gfdl.utils.ModelOutputFile;
import gov.priretec.gfdl.utils.ModelRealmToCMIPRealm;
import gov.priretec.gfdl.utils.ModelToCMORTableMap;
import gov.priretec.gfdl.utils.NCMetadataMap;
import gov.priretec.gfdl.utils.PrintUtilities;
import gov.priretec.gfdl.utils.netcdf.AttributeRecord;
import gov.priretec.gfdl.utils.netcdf.VariableRecord;
import gov.priretec.gfdl.utils.rts.VariableNotFoundException;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.Vector;

/**
 * Builds the database-side metadata for one model output file: the file name gives the variable,
 * averaging period and domain, and the Curator tables supply one MetadataContainer per matching
 * variable bundle.
 */
public class GetDBMetadata {
	String JDBC_URI;
	String XDBC_URI;
	String JDBC_LOGIN;
	String JDBC_PASSWORD;
	String conn_str;

	/**
	 * The connection is opened when the field is initialised, from the FREMetar static settings,
	 * so those must be set before any instance is built; both constructors depend on this and add
	 * nothing.
	 */
	Connection m_dbConnection = DatabaseConnectionFactory.getConnection(FREMetar._dbHost,
			FREMetar._dbName, FREMetar._dbUser,
			FREMetar._dbPass);

	String m_variableId;
	String m_bundleId;
	String m_bundleName;
	String m_headerSetId;
	String m_averagingId;

	public GetDBMetadata() throws JDBCException {
	}

	public GetDBMetadata(Hashtable<String, Vector<String>> pthflnmDict) throws JDBCException {
	}

	/**
	 * filename[0] is the directory and filename[1] the file name. A failed lookup throws
	 * VariableNotFoundException; if every bundle is dropped by the domain filter, the result is an
	 * empty list.
	 */
	public List<MetadataContainer> getMetadata(String[] filename) throws Exception { 

		ArrayList<MetadataContainer> dbMetadataContainers = new ArrayList<MetadataContainer>();

		PrintUtilities.printOut("Harvesting metadata from Curator database...", false, true);

		// We construct a ModelOutputFile from the specific path and file
		ModelOutputFile outputFile = null;
		try {
			outputFile = new ModelOutputFile(
					filename[0] + "/" + filename[1], 
					FREMetar._experId, 
					FREMetar._realizId, 
					FREMetar._runId, 
					FREMetar._dbHost, 
					FREMetar._dbName, 
					FREMetar._dbUser, 
					FREMetar._dbPass);
		} catch (FilenameFormatException e) {
			// An unparsable name is reported as VariableNotFoundException so callers can skip the
			// file like any other missing variable.
			throw new VariableNotFoundException( "Filename " + filename[0] + File.separator + filename[1] +
					" does not contain parsable model output data, skipping.");

		}

		String query;
		ResultSet rs;
		PreparedStatement prepared;
		String var = outputFile.getVariable(); // from the file name
		String averaging = outputFile.getAveraging(); // from the file name
		String gfdlDomain = outputFile.getDomain(); // from the file name
		String project = FREMetar._project;
		String id;

		// One inner variable name can map to several var_ids within a project; all of them are
		// kept.
		query = "SELECT var_id FROM Proj_Var_Names WHERE inner_varname=? AND project_id=?";
		ArrayList<String> varIds = new ArrayList<String>();
		prepared = m_dbConnection.prepareStatement(query);
		prepared.setString(1, var);
		prepared.setString(2, project);
		rs = prepared.executeQuery();
		while (rs.next()) {
			id = rs.getString("var_id").trim();
			varIds.add(id);
		}
		rs.close();
		prepared.close();

		if (varIds.size() == 0)
			throw new VariableNotFoundException("Variable: " + var + " is not specified for project '"
					+ project + "' - missing var_id from Proj_Var_Names.", var);

		// check that the results (var_id's) are in the Var_List_Contents table.
		// if they are not, remove them from varIds.
		ArrayList<String> verifiedIds = new ArrayList<String>();
		for (String varId : varIds) {
			query = "SELECT * FROM Var_List_Contents WHERE var_id=?";
			prepared = m_dbConnection.prepareStatement(query);
			prepared.setString(1, varId);
			rs = prepared.executeQuery();			
			while (rs.next()) {
				id = rs.getString("var_id").trim();
				if (!verifiedIds.contains(id)) {
					// This is to take care of possible duplicates
					verifiedIds.add(id);
				}
			}
			rs.close();
			prepared.close();
		}
		// Unverified ids are removed in a second pass because removing from varIds inside its own
		// for-each loop would throw ConcurrentModificationException.
		ArrayList<String> varsToRemove = new ArrayList<String>();
		for (String varId : varIds) {
			if (!verifiedIds.contains(varId)) {
				varsToRemove.add(varId);
			}
		}
		for (String varId : varsToRemove) {
			varIds.remove(varId);
		}
		
		if (varIds.size() == 0) {
			throw new VariableNotFoundException("Variable: " + var + " is not being reported by GFDL for project '"
					+ project
					+ "' - var_id is missing from Var_List_Contents, skipping.", var);
		}

		// Stays empty when the averaging name has no row; when several rows match, the first one
		// wins.
		String averId = "";

		query = "SELECT aver_id FROM Average_Periods WHERE av_name=?";
		prepared = m_dbConnection.prepareStatement(query);
		prepared.setString(1, averaging);
		rs = prepared.executeQuery();
		if (rs.next()) {
			averId = rs.getString("aver_id").trim();
		}
		rs.close();
		prepared.close();

		if (averId == null || averId.equals("")) {
			throw new VariableNotFoundException("Missing aver_id for averaging type: " + averaging, var);
		}

		// set up a variable list bundle. This is done via a merge of multiple
		// varIds and aver_id
		query = "SELECT DISTINCT(bundle_id), bundle_name, var_id "
			+ "FROM Variable_Bundles "
			+ "JOIN Var_List_Contents ON "
			+ "Variable_Bundles.var_list_id=Var_List_Contents.var_list_id "
			+ "WHERE ("; // 1.) Constrain across all variables with matching var_id

		// Adds one placeholder per var_id, joined by OR and closed on the last one; two ids give
		// "Var_List_Contents.var_id=? OR Var_List_Contents.var_id=?) ". varIds is never empty
		// here, so the parentheses always balance.
		int idx = 0;
		for (String varId : varIds) {
			idx++;
			query += "Var_List_Contents.var_id=?"
			+ (idx == varIds.size() ? ") " : " OR ");
		}

		// 2.) further constrain on matching project and aver_id
		query += " AND Variable_Bundles.project_id=?"
		+ " AND Variable_Bundles.aver_id=?";

		String[] vals;
		String bundleId;
		String bundleName;
		String var_id;
		ArrayList<String[]> bundleIdsAndNames = new ArrayList<String[]>();
		prepared = m_dbConnection.prepareStatement(query);
		// Parameters must follow placeholder order: the var_ids first, then project, then aver_id.
		// With two ids, project is parameter 3 and aver_id is parameter 4.
		int paramIdx = 0;
		for (String varId : varIds) {
			prepared.setString(++paramIdx, varId);
		}
		prepared.setString(++paramIdx, project);
		prepared.setString(++paramIdx, averId);
		rs = prepared.executeQuery();
		while (rs.next()) {
			bundleId = rs.getString("bundle_id").trim();
			bundleName = rs.getString("bundle_name").trim();
			var_id = rs.getString("var_id").trim();
			// Each entry is {bundle_id, bundle_name, var_id}; later code reads them by these
			// positions.
			vals = new String[3];
			vals[0] = bundleId;
			vals[1] = bundleName;
			vals[2] = var_id;
			bundleIdsAndNames.add(vals);
		}
		rs.close();
		prepared.close();

		// Drop the bundles whose CMOR table does not belong to the file's domain
		ModelToCMORTableMap tableMap = new ModelToCMORTableMap();
		// bundle_name is lowercased before it is matched against the table names for the file's
		// domain. Removal is deferred for the same iteration reason as above; remove matches by
		// array identity, which works because the same arrays are passed back.
		ArrayList<String[]> bundlesToRemove = new ArrayList<String[]>();
		for (String[] bundle : bundleIdsAndNames) {
			String tableName = bundle[1].toLowerCase();
			List<String> bundleList = tableMap.getTablesFor(gfdlDomain);
			if (!bundleList.contains(tableName)) {
				bundlesToRemove.add(bundle);
			}
		}
		for (String[] bundle : bundlesToRemove) {
			bundleIdsAndNames.remove(bundle);
		}

		List<CMIPOutputFile> projectOutputFiles = new ArrayList<CMIPOutputFile>();

		// Every bundle is checked before any container is built, so one badly defined bundle
		// aborts the whole file.
		for (String[] bundle : bundleIdsAndNames) {

			query = "SELECT header_set_id " + "FROM NC_Metadata "
			+ "WHERE project_id=? AND "
			+ "var_id=? AND " + "bundle_id=?";
			prepared = m_dbConnection.prepareStatement(query);
			prepared.setString(1, project);
			prepared.setString(2, bundle[2]);
			prepared.setString(3, bundle[0]);
			rs = prepared.executeQuery();
			// Stays empty when no NC_Metadata row exists; the check below rejects that.
			String headerSetId = "";
			if (rs.next()) {
				headerSetId = rs.getString("header_set_id").trim();
			}
			rs.close();
			prepared.close();

			query = "SELECT inner_varname, proj_varname " +
			"FROM Proj_Var_Names " +
			"WHERE project_id=? AND " +
			"var_id=?";
			prepared = m_dbConnection.prepareStatement(query);
			prepared.setString(1, project);
			prepared.setString(2, bundle[2]);
			rs = prepared.executeQuery();

			String proj_varname = "";
			String inner_varname = "";
			if (rs.next()) {
				proj_varname = rs.getString("proj_varname").trim();
				inner_varname = rs.getString("inner_varname").trim();
			}
			rs.close();
			prepared.close();

			// Fetch out the GFDL subdomain ID of this variable
			String domain_id = "1";
			query = "SELECT domain_id " +
			"FROM Variables " +
			"WHERE var_id=?";
			prepared = m_dbConnection.prepareStatement(query);
			prepared.setString(1, bundle[2]);
			rs = prepared.executeQuery();
			if (rs.next()) {
				domain_id = rs.getString("domain_id");
			}
			rs.close();
			prepared.close();

			// Convert the subdomain ID to the CMIP realm to ensure
			// proper diagnostic reporting.
			String cmipRealm = ModelRealmToCMIPRealm.getCMIPRealm(domain_id);
			// The realm is enabled and its variables recorded before the check below, so the
			// diagnostics include a bundle even when that check throws.
			FREMetar._diagnostics.enableComponent(cmipRealm);

			// Pull all possible variables for this specific
			// subdomain/component
			query = "SELECT Proj_Var_Names.inner_varname, Proj_Var_Names.proj_varname " +
			"FROM Variables " +
			"JOIN Proj_Var_Names on Variables.var_id=Proj_Var_Names.var_id " +
			"WHERE Proj_Var_Names.project_id=? AND " +
			"Variables.domain_id=? " +
			"ORDER BY Proj_Var_Names.inner_varname ASC";
			prepared = m_dbConnection.prepareStatement(query);
			prepared.setString(1, project);
			prepared.setString(2, domain_id);
			rs = prepared.executeQuery();
			while (rs.next()) {
				// Entries use the form "inner=>proj", the same form as the processed-variable
				// entry below.
				String vars = rs.getString("inner_varname").trim()
				+ "=>" + rs.getString("proj_varname").trim();

				FREMetar._diagnostics.addPossibleVariable(cmipRealm, vars);
			}
			rs.close();
			prepared.close();

			// Add a mapping to track processed variables from the output file.
			FREMetar._diagnostics.addProcessedVariable(cmipRealm, inner_varname + "=>" + proj_varname);

			if (headerSetId.equals("") || proj_varname.equals(""))
				throw new VariableNotFoundException("Metadata for variable: " + var + " is poorly defined for project '"
						+ project
						+ "' - It is in the specification and GFDL is reporting it, but missing proj_varname or metadata header_set_id.", var);
			CMIPOutputFile projOutputFile = new CMIPOutputFile(outputFile,
					bundle[0], bundle[1], bundle[2], headerSetId,
					proj_varname, cmipRealm);
			projectOutputFiles.add(projOutputFile);			
		}

		for (CMIPOutputFile projectOutputFile : projectOutputFiles) {

			Map<String, VariableRecord> variableRecords = 
				new HashMap<String, VariableRecord>();

			MetadataContainer dbMetadata = 
				new MetadataContainer(filename[0] + File.separator + filename[1], 
				"db", 
				"variable");
			dbMetadata.setModelOutputFile(outputFile);
			dbMetadata.setProjectOutputFile(projectOutputFile);

			// Each row is one attribute of the header set. Scope "global" goes to the container's
			// globals; any other scope goes to a per-variable record keyed by that scope.
			query = "SELECT * "
				+ "FROM NC_Metadata_Content "
				+ "JOIN NC_Header_Sets on "
				+ "NC_Metadata_Content.header_item_id=NC_Header_Sets.header_item_id "
				+ "WHERE NC_Header_Sets.header_set_id=?;";

			// Retrieve the attribute name, value, type, scope and order of
			// every item in this header set and store them as AttributeRecords.

			String name, value, type, scope, order;
			prepared = m_dbConnection.prepareStatement(query);
			prepared.setString(1, projectOutputFile.getHeaderSetId());
			rs = prepared.executeQuery();
			while (rs.next()) {

				name = rs.getString("attribute_name").trim();
				value = rs.getString("attribute_value").trim();
				type = rs.getString("attribute_type").trim();
				scope = rs.getString("attribute_scope").trim();
				order = rs.getString("ordered_number").trim();

				if (scope.equals("global")) {
					// "@" marks a single stored-query reference and "{" marks an expression mixing
					// literal text and references. These are resolved before the "!" check, so a
					// reference that resolves to a "!" value is also replaced.
					if (value.startsWith("@")) {
						value = DerefAttrValue(name, value, outputFile,
								projectOutputFile);
					} else if (value.startsWith("{")) {
						value = ParseAttrValueRefExpr(name, value, outputFile,
								projectOutputFile);
					}

					// "!" marks a generated value. Only tracking_id gets a new random UUID per
					// container, and creation_date gets the file's last-modified time in GMT; any
					// other "!" value is kept as it is.
					if (value.startsWith("!")) {
						if (name.equals("tracking_id")) {
							UUID uuidGen = UUID.randomUUID();
							value = uuidGen.toString();
						} else if (name.equals("creation_date")) {
							// Set date to last modification date. The Java date
							// object
							// is used to do the heavy lifting of the
							// translation
							// from long to date string
							File f = new File(filename[0] + File.separator
									+ filename[1]);
							if (f.exists()) {
								value = new Date(f.lastModified()).toGMTString();
							} else {
								value = "Unknown";
							}
						}
					}

					// ordered_number must be integer text; otherwise Integer.parseInt throws and
					// the whole file fails.
					dbMetadata
					.addGlobal(new AttributeRecord(name,
							value, type, scope, Integer
							.parseInt(order)));
				}

				else // This metadata must be in the current variable scope
				{
					// The "@variable" scope is bound to the variable name parsed from the file
					// name, so these attributes join that variable's record.
					if (scope.equals("@variable")) {
						scope = var;
					}

					if (value.startsWith("@")) {
						value = DerefAttrValue(name, value, outputFile,
								projectOutputFile);
					} else if (value.startsWith("{")) {
						value = ParseAttrValueRefExpr(name, value, outputFile,
								projectOutputFile);
					}

					if (value.startsWith("!")) {
						if (name.equals("tracking_id")) {
							UUID uuidGen = UUID.randomUUID();
							value = uuidGen.toString();
						} else if (name.equals("creation_date")) {
							// Set date to last modification date. The Java date
							// object
							// is used to do the heavy lifting of the
							// translation
							// from long to date string
							File f = new File(filename[0] + File.separator
									+ filename[1]);
							if (f.exists()) {
								value = new Date(f.lastModified()).toGMTString();
							} else {
								value = "Unknown";
							}
						}
					}

					// If the current variable scope already exists add the
					// AttributeRecord, if not create the scope and add the
					// AttributeRecord
					if (variableRecords.containsKey(scope)) {
						VariableRecord rec = variableRecords.get(scope);
						rec.add(new AttributeRecord(name, value, type, scope,
								Integer.parseInt(order)));
					} else {
						VariableRecord rec = new VariableRecord(scope);
						rec.add(new AttributeRecord(name, value, type, scope,
								Integer.parseInt(order)));
						variableRecords.put(scope, rec);
					}
				}
			}
			rs.close();
			prepared.close();

			// Add all of the variable definitions from the map to the container
			Iterator<Entry<String, VariableRecord>> varItr = 
				variableRecords.entrySet().iterator();
			// variableRecords is a HashMap, so variables are added in no defined order.
			while (varItr.hasNext()) {
				Map.Entry<String, VariableRecord> entry = varItr.next();
				VariableRecord rec = entry.getValue();
				//If the name is the primary variable for this output file save the
				//project name for it
				if (rec.getName().equals(projectOutputFile.getInnerVariableName())) {
					rec.setOuterName(projectOutputFile.getProjectVariableName());
				}
				dbMetadata.addVariable(rec);
			}

			dbMetadataContainers.add(dbMetadata);
		}
		return dbMetadataContainers;
	}

	private String DerefAttrValue(String attr_name, String val_ref,
			ModelOutputFile fileInfo, CMIPOutputFile projectFile) throws Exception {
		NCMetadataMap mdMap = NCMetadataMap.getInstance();
		String key = val_ref.replaceAll("@", "");
		
		// Pull everything after the '.' in the val_ref, it MUST be a column
		// name
		String fieldName = val_ref.substring(val_ref.indexOf('.') + 1).trim();

		// Wildcards for SQL processing are e = experiment_id
		// z = realization_id r = run_id, b = CMOR table_id, v = var_name, a =
		// averaging_type, p = projectName
		String SQL = mdMap.getSQL(key);
		String res = null;
		if (SQL != null) {
			// replaceAll treats '$' and '\' in the replacement text as special, so substituted
			// values must not contain them.
			SQL = SQL.replaceAll("%e", FREMetar._experId);
			SQL = SQL.replaceAll("%z", FREMetar._realizId);
			SQL = SQL.replaceAll("%r", FREMetar._runId);
			SQL = SQL.replaceAll("%p", FREMetar._project);
			SQL = SQL.replaceAll("%b", projectFile.getCMORTableId());
			SQL = SQL.replaceAll("%v", projectFile.getVariableId());
			SQL = SQL.replaceAll("%a", projectFile.getAveragingId());

			Statement statement = m_dbConnection.createStatement();
			ResultSet rs = statement.executeQuery(SQL);

			res = "";

			if (rs.next()) {
				res = rs.getString(fieldName);
			}

			rs.close();
			statement.close();

			if (res == null) {
				res = "null";
			}

			return res.trim();
		} else {
			return "<null ref>";
		}
	}

	private String ParseAttrValueRefExpr(String attr_name, String val_ref,
			ModelOutputFile fileInfo, CMIPOutputFile projectFile) throws Exception {

		// An example of such an expression:
		// {@INPUT.filename,date("yyyyMMt0000",
		// "\"@Files.fileYear\"","\"@Files_Attempted.fileMonth\"")}

		// Strip out any remaining braces, they've already been checked for the
		// leading one
		String value = val_ref.replaceAll("\\{", "");
		value = value.replaceAll("}", "");

		// Since we are forcing these expressions to use double quotes as they
		// are supposed to be, we simply split the line on the quotes and
		// process the results in turn, it is easier this way since it keeps us
		// from needing to parse the references ourself.
		String[] valFields = value.split("\"");
		Vector<String> returnVals = new Vector<String>();
		
		NCMetadataMap ncMap = NCMetadataMap.getInstance();

		for (String field : valFields) {

			// If this is a SQL reference resolve it, if not, push directly into
			// the return value array.
			if (field.contains("@")) {

				// Go to the reference table, pull the query from the NC object
				// map, run it, apply the field return, and return.
				field = field.replaceAll("@", "");

				// Pull everything after the '.' in the val_ref, it MUST be a
				// column name
				String fieldName = field.substring(field.indexOf('.') + 1).trim();

				// Wildcards for SQL processing are e = experiment_id
				// z = realization_id r = run_id, b = CMOR table_id, v =
				// var_name, a = averaging_type, p = projectName
				String SQL = ncMap.getSQL(field.trim());
				if (SQL != null) {
					SQL = SQL.replaceAll("%e", FREMetar._experId);
					SQL = SQL.replaceAll("%z", FREMetar._realizId);
					SQL = SQL.replaceAll("%r", FREMetar._runId);
					SQL = SQL.replaceAll("%p", FREMetar._project);
					SQL = SQL.replaceAll("%b", projectFile.getCMORTableId());
					SQL = SQL.replaceAll("%v", projectFile.getVariableId());
					SQL = SQL.replaceAll("%a", projectFile.getAveragingId());

					Statement statement = m_dbConnection.createStatement();
					ResultSet rs = statement.executeQuery(SQL);
					if (rs.next()) {
						field = rs.getString(fieldName);
					} else {
						field = "<null ref>";
					}
					rs.close();
					statement.close();
				} else {
					field = "<null ref (missing query)>";
				}

			}

			returnVals.add(field);
		}

		String ret = "";
		for (String s : returnVals) {
			ret += s;
		}

		return ret.trim();
	}

	/**
	 * The project is fixed to 'ipcc_ar5', not FREMetar._project. If no row matches, the inner name
	 * itself is returned.
	 */
	public String getProjectVariableName(String inner_name) throws Exception {
		String sql = "SELECT proj_varname "
				+ "FROM Proj_Var_Names "
				+ "WHERE project_id='ipcc_ar5' AND inner_varname=?;";

		PreparedStatement statement = m_dbConnection.prepareStatement(sql);
		statement.setString(1, inner_name);
		ResultSet rs = statement.executeQuery();

		String var = inner_name;
		if (rs.next()) {
			var = rs.getString("proj_varname").trim();
		}

		rs.close();
		statement.close();

		return var;

	}

	/**
	 * Throws if the current experiment has no environ_id.
	 */
	public void addFileLocation(String path) throws Exception {

		// We need the environ_id for this experiment
		String sql = "SELECT environ_id "
				+ "FROM Experiments_FRE "
				+ "WHERE Experiments_FRE.exper_id=?";

		PreparedStatement statement = m_dbConnection.prepareStatement(sql);
		statement.setString(1, FREMetar._experId);
		ResultSet rs = statement.executeQuery();

		String environ_id = "";

		if (rs.next()) {
			environ_id = rs.getString("environ_id").trim();

		} else {
			statement.close();
			throw new Exception(
					"fremetar - Error - No environ_id found for experiment "
					+ FREMetar._experId);
		}

		rs.close();
		statement.close();

		String filename = path;

		sql = "UPDATE Platform_Environment " + "SET CMOR_dir='" + filename
		+ "' WHERE environ_id='" + environ_id + "'";
		Statement update = m_dbConnection.createStatement();
		update.executeUpdate(sql);
		update.close();
	}

	/**
	 * If several rows match the path and name, the last file_id read is used. If none match, the
	 * failure is logged and the database is left unchanged.
	 */
	public void updateChecksum(String path, String filename, String sum,
			long size, String modified) throws Exception {

		// We need to find out what the file_id for this file is
		String sql = "SELECT file_id FROM OutDataFiles " + "WHERE location=?"
		+ " AND file_name=?";
		PreparedStatement stmt = m_dbConnection.prepareStatement(sql);
		stmt.setString(1, path);
		stmt.setString(2, filename);
		ResultSet rs = stmt.executeQuery();

		String file_id = "";
		while (rs.next()) {
			file_id = rs.getString("file_id").trim();
		}
		rs.close();
		stmt.close();

		if (file_id.equals("")) {
			FREMetar._logger.log(DPLogger._STDERR,
					"\nError - Could not find file_id for file: " + path + "/"
					+ filename + ".  Not changing database.\n");
			return;
		}

		sql = "UPDATE OutDataFiles " + "SET size_b=?"
		+ ", checksum=?, time_modif=?"
		+ " WHERE file_id=?";
		stmt = m_dbConnection.prepareStatement(sql);
		// size_b is bound as text.
		stmt.setString(1, String.valueOf(size));
		stmt.setString(2, sum);
		stmt.setString(3, modified);
		stmt.setString(4, file_id);
		stmt.executeUpdate();
		stmt.close();
	}

}

/*
 * Holds a fixed table from column keys of the form "Table.column" to SQL query templates, each
 * selecting that one column. The table is static and filled when the class loads, so the single
 * instance from getInstance only reads it through containsKey and getSQL. Templates carry quoted
 * placeholder tokens ('%e', '%z', '%v', '%p', '%a') that a caller must replace before running the
 * query; this class does no replacement.
 */
package gov.priretec.gfdl.utils;

import java.util.HashMap;

public class NCMetadataMap {
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    protected static NCMetadataMap _instance = null;
	/**
	 * Static, so every instance reads the same entries.
	 */
	private static HashMap<String, String>m_map;
	
	public static String INSTITUTIONS_INSTITUTIONNAME_KEY = "Institutions.institution_name";
    /**
     * The '%e' token stands where an Experiments_FRE.exper_id value is compared. Most templates
     * are keyed this way and reach other tables through a join on an id column of Experiments_FRE.
     */
    static String INSTITUTIONS_INSTITUTIONNAME_SQL = "SELECT Institutions.institution_name FROM Institutions JOIN Experiments_FRE ON Experiments_FRE.institution_id=Institutions.institution_id WHERE Experiments_FRE.exper_id='%e'";
	
	public static String INSTITUTIONS_INSTITUTIONEMAIL_KEY = "Institutions.email";
	static String INSTITUTIONS_INSTITUTIONEMAIL_SQL = "SELECT Institutions.email FROM Institutions JOIN Experiments_FRE ON Experiments_FRE.institution_id=Institutions.institution_id WHERE Experiments_FRE.exper_id='%e'";
	
	public static String INSTITUTIONS_URL_KEY = "Institutions.url";
	static String INSTITUTIONS_URL_SQL = "SELECT Institutions.url FROM Institutions JOIN Experiments_FRE ON Experiments_FRE.institution_id=Institutions.institution_id WHERE Experiments_FRE.exper_id='%e'";
	
	public static String COUPLEDMODELS_DESCRIPTION_KEY = "Coupled_Models.description";
	static String COUPLEDMODELS_DESCRIPTION_SQL = "SELECT Coupled_Models.description FROM Coupled_Models JOIN Experiments_FRE ON Experiments_FRE.coupled_id=Coupled_Models.coupled_id WHERE Experiments_FRE.exper_id='%e'";
	
	public static String PROJECTS_PROJECTNAME_KEY = "Projects.project_name";
	static String PROJECTS_PROJECTNAME_SQL = "SELECT Projects.project_name FROM Projects JOIN Experiments_FRE ON Experiments_FRE.project_id=Projects.project_id WHERE Experiments_FRE.exper_id='%e'";	

	public static String REALIZATIONSFRE_REALIZNUMBER_KEY = "Realizations_FRE.realiz_number";
	/**
	 * Here '%z' is compared to realiz_id instead of an experiment id.
	 */
	static String REALIZATIONSFRE_REALIZNUMBER_SQL = "SELECT Realizations_FRE.realiz_number FROM Realizations_FRE WHERE Realizations_FRE.realiz_id='%z'";
	
	public static String REALIZATIONSFRE_COMMENTS_KEY = "Realizations_FRE.comments";
	static String REALIZATIONSFRE_COMMENTS_SQL = "SELECT Realizations_FRE.comments FROM Realizations_FRE WHERE Realizations_FRE.realiz_id='%z'";	
	
	public static String EXPERIMENTSFRE_INNERNAME_KEY = "Experiments_FRE.inner_name";
	static String EXPERIMENTSFRE_INNERNAME_SQL = "SELECT Experiments_FRE.inner_name FROM Experiments_FRE WHERE Experiments_FRE.exper_id='%e'";
	
	public static String EXPERIMENTSFRE_OUTERNAME_KEY = "Experiments_FRE.outer_name";
	static String EXPERIMENTSFRE_OUTERNAME_SQL = "SELECT Experiments_FRE.outer_name FROM Experiments_FRE WHERE Experiments_FRE.exper_id='%e'";
	
	public static String SCENARIOS_STARTTIME_KEY = "Scenarios.start_time";
	/**
	 * Besides the scenario_id join, the scenario must share its project_id with the experiment, so
	 * a scenario id reused across projects matches only the experiment's own project.
	 */
	static String SCENARIOS_STARTTIME_SQL = "SELECT Scenarios.start_time FROM Scenarios JOIN Experiments_FRE ON Experiments_FRE.scenario_id=Scenarios.scenario_id WHERE Experiments_FRE.project_id=Scenarios.project_id AND Experiments_FRE.exper_id='%e'";

	public static String SCENARIOS_DESCRIPTION_KEY = "Scenarios.description";
	static String SCENARIOS_DESCRIPTION_SQL = "SELECT Scenarios.description FROM Scenarios JOIN Experiments_FRE ON Experiments_FRE.scenario_id=Scenarios.scenario_id WHERE Experiments_FRE.project_id=Scenarios.project_id AND Experiments_FRE.exper_id='%e'";
	
	public static String VARIABLES_CFNAME_KEY = "Variables.CF_name";
	/**
	 * '%v' is compared to var_id. The Proj_Var_Names templates below use it too, with project_id
	 * fixed by a literal rather than a placeholder.
	 */
	static String VARIABLES_CFNAME_SQL = "SELECT Variables.CF_name FROM Variables WHERE Variables.var_id='%v'";
	
	public static String PROJ_VAR_NAMES_LONGNAME_KEY = "Proj_Var_Names.long_name";
	static String PROJ_VAR_NAMES_LONGNAME_SQL = "SELECT Proj_Var_Names.long_name FROM Proj_Var_Names WHERE Proj_Var_Names.project_id='ipcc_ar5' AND Proj_Var_Names.var_id='%v'";
	
	public static String PROJ_VAR_NAMES_UNITS_KEY = "Proj_Var_Names.units";
	static String PROJ_VAR_NAMES_UNITS_SQL = "SELECT Proj_Var_Names.units FROM Proj_Var_Names WHERE Proj_Var_Names.project_id='ipcc_ar5' AND Proj_Var_Names.var_id='%v'";
	
	public static String PROJ_VAR_NAMES_ORIGINALUNITS_KEY = "Proj_Var_Names.original_units";
	static String PROJ_VAR_NAMES_ORIGINALUNITS_SQL = "SELECT Proj_Var_Names.original_units FROM Proj_Var_Names WHERE Proj_Var_Names.project_id='ipcc_ar5' AND Proj_Var_Names.var_id='%v'";
	
	public static String COUPLED_MODELS_COUPLEDNAME_KEY = "Coupled_Models.coupled_name";
	static String COUPLED_MODELS_COUPLEDNAME_SQL = "SELECT Coupled_Models.coupled_name FROM Coupled_Models JOIN Experiments_FRE ON Experiments_FRE.coupled_id=Coupled_Models.coupled_id WHERE Experiments_FRE.exper_id='%e'";
	
	/**
	 * This key string equals EXPERIMENTSFRE_OUTERNAME_KEY, so its put in the static block replaces
	 * that entry. The SQL text is the same, so lookups by either constant return identical
	 * queries.
	 */
	public static String EXPERIMENTS_FRE_OUTERNAME_KEY = "Experiments_FRE.outer_name";
	static String EXPERIMENTS_FRE_OUTERNAME_SQL = "SELECT Experiments_FRE.outer_name FROM Experiments_FRE WHERE Experiments_FRE.exper_id='%e'";
	
	public static String VARIABLE_BUNDLES_BUNDLENAME_KEY = "Variable_Bundles.bundle_name";
	/**
	 * The only template with three placeholders: '%v' for var_id, '%p' for project_id and '%a' for
	 * aver_id. It joins on domain_id, so the bundle is found through the variable's domain.
	 */
	static String VARIABLE_BUNDLES_BUNDLENAME_SQL = "SELECT Variable_Bundles.bundle_name FROM Variable_Bundles JOIN Variables ON Variables.domain_id=Variable_Bundles.domain_id WHERE Variables.var_id='%v' AND Variable_Bundles.project_id='%p' AND Variable_Bundles.aver_id='%a'";

	static {
	    // Runs once at class load, before any caller can reach getSQL, so the map is complete for
	    // every lookup. It makes 18 puts but holds 17 distinct keys.
	    m_map = new HashMap<String, String>();
		m_map.put(INSTITUTIONS_INSTITUTIONNAME_KEY, INSTITUTIONS_INSTITUTIONNAME_SQL);
		m_map.put(INSTITUTIONS_INSTITUTIONEMAIL_KEY, INSTITUTIONS_INSTITUTIONEMAIL_SQL);
		m_map.put(INSTITUTIONS_URL_KEY, INSTITUTIONS_URL_SQL);
		m_map.put(COUPLEDMODELS_DESCRIPTION_KEY, COUPLEDMODELS_DESCRIPTION_SQL);
		m_map.put(PROJECTS_PROJECTNAME_KEY, PROJECTS_PROJECTNAME_SQL);		
		m_map.put(REALIZATIONSFRE_REALIZNUMBER_KEY, REALIZATIONSFRE_REALIZNUMBER_SQL);
		m_map.put(REALIZATIONSFRE_COMMENTS_KEY, REALIZATIONSFRE_COMMENTS_SQL);
		m_map.put(EXPERIMENTSFRE_INNERNAME_KEY, EXPERIMENTSFRE_INNERNAME_SQL);
		m_map.put(EXPERIMENTSFRE_OUTERNAME_KEY, EXPERIMENTSFRE_OUTERNAME_SQL);
		m_map.put(SCENARIOS_STARTTIME_KEY, SCENARIOS_STARTTIME_SQL);
		m_map.put(SCENARIOS_DESCRIPTION_KEY, SCENARIOS_DESCRIPTION_SQL);
		m_map.put(VARIABLES_CFNAME_KEY, VARIABLES_CFNAME_SQL);
		m_map.put(PROJ_VAR_NAMES_LONGNAME_KEY, PROJ_VAR_NAMES_LONGNAME_SQL);
		m_map.put(PROJ_VAR_NAMES_UNITS_KEY, PROJ_VAR_NAMES_UNITS_SQL);
		m_map.put(PROJ_VAR_NAMES_ORIGINALUNITS_KEY, PROJ_VAR_NAMES_ORIGINALUNITS_SQL);
		m_map.put(COUPLED_MODELS_COUPLEDNAME_KEY, COUPLED_MODELS_COUPLEDNAME_SQL);
		m_map.put(EXPERIMENTS_FRE_OUTERNAME_KEY, EXPERIMENTS_FRE_OUTERNAME_SQL);
		m_map.put(VARIABLE_BUNDLES_BUNDLENAME_KEY, VARIABLE_BUNDLES_BUNDLENAME_SQL);
	}

	private NCMetadataMap() {}
	
	/**
	 * Creates the object on the first call only. The object has no fields of its own, so it serves
	 * only as an access point to the static map.
	 */
	public static NCMetadataMap getInstance() {
	    if (_instance == null)
	        _instance = new NCMetadataMap();
	    return _instance;
	}
	
	public boolean containsKey(final String key) {
		return m_map.containsKey(key);
	}
	
	/**
	 * Returns null for a key not in the map, since no stored value is null; call containsKey to
	 * tell the cases apart.
	 */
	public String getSQL(final String key) {
		return m_map.get(key);
	}
}

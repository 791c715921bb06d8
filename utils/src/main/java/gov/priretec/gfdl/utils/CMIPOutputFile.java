package gov.priretec.gfdl.utils;

import gov.priretec.gfdl.utils.netcdf.VariableRecord;

import java.util.Vector;

/**
 * Wrapper class that packages details from a master output file bundle with details about the file's 
 * place in a CMIP archive.
 * 
 *
 */
public class CMIPOutputFile implements IProjectOutputFile {
	/**
	 * Source file whose experiment, model, variable, averaging, period and extension feed the DRS
	 * path built in _init().
	 */
	private ModelOutputFile m_modelOutputFile;

	/** Path relative to CMIP project root */
	private String m_path;

	/** Output filename we should use */
	private String m_filename;

	/** The variable name in the original NetCDF file */
	private String m_innerVariableName;

	/** The variable name in the project (CMIP) standard */
	private String m_projectVariableName;

	/** The variable ID in the project (CMIP) standard */
	private String m_varId;

	/** The CMOR table this can be found in (instantness of varId is determined by this) */
	private String m_CMORTableId;

	/** The name of the CMOR table we belong to */
	private String m_CMORTableName;
	
	private String m_modelingRealm;

	/** Optional header set we should use */
	private String m_headerSetId;

	private String m_version;

	/* Optional averaging id this file can be found under */
	private String m_averagingId;
	
	private Vector<VariableRecord> m_variables;
	
	private VariableRecord m_globals;
	
	/**
	 * outputFile must not be null: its variable and averaging are read here. Path and filename are
	 * worked out once, so later setter calls don't change them.
	 */
	public CMIPOutputFile( ModelOutputFile outputFile, String cmorTableId, String cmorTable, 
			String varId, String headerSetId, String projVarname, String modelingRealm ) throws Exception {
		m_modelOutputFile = outputFile;
		m_CMORTableId = cmorTableId;
		m_CMORTableName = cmorTable;
		m_projectVariableName = projVarname;
		// Copied once; later changes to outputFile are not reflected here.
		m_innerVariableName = outputFile.getVariable();
		m_headerSetId = headerSetId;
		m_varId = varId;
		m_averagingId = outputFile.getAveraging();
		m_variables = new Vector<VariableRecord>();
		m_globals = new VariableRecord("global");
		m_modelingRealm = modelingRealm;
		_init();
	}
	
	/**
	 * Splits the DRS path at its last '/': the head becomes m_path, still holding the literal
	 * "%version%" directory, and the tail becomes m_filename.
	 */
	private void _init() throws Exception {
		String drsPath = FileUtils.getDRSPath(m_modelOutputFile, m_modelingRealm, m_CMORTableName);
		m_path = FileUtils.splitPath(drsPath)[0];
		m_filename = FileUtils.splitPath(drsPath)[1];
	}
	
	/**
	 * Return the filename we should use if this file is to be stored
	 * in a CMIP node archive. 
	 * 
	 * Format: {CMIP-var-id}_{CMIP-table}_{model-version-id}_{run-id}_{years}.nc
	 * 
	 * For example: "cl_Amon_ESM2M_rcp26_r3i1p1_195101-195112.nc"
	 * 
	 * Where "cl" is the CMIP standard name for the data stored in the outputFile 
	 * we store; "Amon" is the instantaneous output file we are stored in; 
	 * "ESM2M" is the modeling group (GFDL) plus the model version 
	 * (ESM2M); and "397501-199012.nc" was our original filename.
	 * 
	 * "r3i1p1" is the forcing can be applied in the model run.
	 * 
	 * @return an updated filename
	 */
	public String getFilename() {
		return m_filename;
	}
	
	/**
	 * Return the path underneath certain CMIP project root where this file may go.
	 * 
	 * Format: /{project}/output/{institute-id}/{model-id}/{experiment-id}/{frequency}/{realm}/{variable-id}/
	 * {ensemble-member}/{version-number}/
	 * 
	 */
	public String getPath() {
		return m_path;
	}
	
	public ModelOutputFile getModelOutputFile() {
		return m_modelOutputFile;
	}
	
	/**
	 * Changes only the reported name; getPath() and getFilename() keep the name used at
	 * construction.
	 */
	public void setProjectVariableName( String projVarName ) {
		m_projectVariableName = projVarName;
	}
	
	public String getProjectVariableName() {
		return m_projectVariableName;
	}
	
	/**
	 * Does not rebuild the path or filename, which were built from outputFile's variable.
	 */
	public void setInnerVariableName( String innerVarname ) {
		m_innerVariableName = innerVarname;
	}
	
	public String getInnerVariableName() {
		return m_innerVariableName;
	}
	
	public String getVariableId() {
		return m_varId;
	}
	
	public String getCMORTableId() {
		return m_CMORTableId;
	}
	
	public String getCMORTable() {
		return m_CMORTableName;
	}
	
	public String getModelingRealm() {
		return m_modelingRealm;
	}
	
	public void setHeaderSetId( String hsid ) {
		m_headerSetId = hsid;
	}
	
	public String getHeaderSetId() {
		return m_headerSetId;
	}
	
	public String getAveragingId() {
		return m_averagingId;
	}
	
	public String getVersion() {
		return m_version;
	}
	
	@Override
	public String toString() {
		String ret = "";
		// Example result: "[ cl (cl) - Amon - default ]".
		ret += "[ "+m_projectVariableName+" ("+m_varId+") - "+m_CMORTableName+" - "+m_headerSetId+" ]";
		return ret;
	}
}

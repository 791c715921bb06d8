package gov.priretec.gfdl.utils;

/**
 * Output file group for projects.
 *
 */
public interface IProjectOutputFile {
	/**
	 * Return the path underneath certain CMIP project root where this file may go.
	 * 
	 * Format: /project/institute-id/model-id/experiment-id/frequency/realm/
	 * variable-id/ensemble-member/version-number/
	 * 
	 */
	public String getPath();
	
	/**
	 * Return the filename we should use if this file is to be stored
	 * in a certain archive.
	 * 
	 * Format: {CMIP-var-id}_{CMIP-table}_{model-version-id}_{run-id}_{years}.nc
	 * 
	 * For example: cl_Amon_ESM2M_rcp26_r3i1p1_195101-195112.nc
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
	public String getFilename();
	
	/**
	 * Get the name of the variable relative to whatever project 
	 * can be observed.
	 * 
	 * @return the projectVariableName
	 */
	public abstract String getProjectVariableName();
}

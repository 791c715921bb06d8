package gov.priretec.gfdl.utils;

import java.io.File;
import java.util.Map;

/**
 * Splits a model output file's path into CMIP pieces. One constructor reads everything from the
 * path itself. The other takes experiment, model, CMOR table and realization from the database and
 * only the rest from the path.
 */
public class ModelOutputFile {
    
    /* Definitions unique to CMIP */
    private String m_archivePath;
	private String m_archiveFilename;
	private String m_domain;		// atmos, ocean, land, ocnBgchem
	private String m_averaging;		// 3hr, 6hr, daily, monthly, etc.
	private String m_period;		// 1970-1979
	private String m_variable;	
	private String m_extension;
	
	/* Other experiment-specific pieces */
	private String m_experiment;
	private String m_model;
	private String m_cmorTable;
	
	public enum NETCDF_VERSION {
	    NETCDF3, NETCDF4
	}
	
	/* CMIP-specific experiment retrievals */
	private int m_realization = -1;
	private int m_run = -1;
	
	/**
	 * Null until setVersion is called; neither constructor sets it.
	 */
	private NETCDF_VERSION m_version;
	
	
	
	public ModelOutputFile(final String filename)
	    throws FilenameFormatException {	
		
		// If "CMIP5" is absent, indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException rather than FilenameFormatException.
		int exPosStart = filename.indexOf("CMIP5");
		String path = filename.substring(exPosStart);
		int dirPos = path.lastIndexOf("/");
		path = path.substring(0, dirPos);
		m_archivePath = path;		
		// The first match wins, so the order matters. A path that contains none of these words
		// gets "user_defined".
		m_averaging = ((m_archivePath.contains("3hr")) ? "3hr" :
			(m_archivePath.contains("daily")) ? "daily" : 
					(m_archivePath.contains("monthly")) ? "monthly" : 
							(m_archivePath.contains("annual")) ? "annual" : 
									(m_archivePath.contains("seasonal")) ? "seasonal" : 
											(m_archivePath.contains("extremes")) ? "extremes" : 
													(m_archivePath.contains("zonal")) ? "zonal" : 
															(m_archivePath.contains("meridonal")) ? "meridonal" : 
																	(m_archivePath.contains("6hr")) ? "6hr" : "user_defined");	
	
		// The directory from "CMIP5" on must have exactly eight segments. parts[2] is the model,
		// parts[3] the experiment and parts[7] holds the run and realization. For example,
		// "r1i1p1" gives run 1 and realization 1.
		String[] parts = m_archivePath.split("\\/");
		if (parts.length == 8) {
			m_model = parts[2];
			m_experiment = parts[3];
			String realizRun = parts[7];
			if (realizRun.contains("r")) {
				// Only the single character after the first 'r' is read, so "r10i1p1" gives run 1.
				// A non-digit gives -1. A trailing 'r' makes charAt throw.
				char runNum = realizRun.charAt(realizRun.indexOf("r")+1);
				m_run = Character.digit(runNum, 10);
			}
			if (realizRun.contains("i")) {
				char realizNum = realizRun.charAt(realizRun.indexOf("i")+1);
				m_realization = Character.digit(realizNum, 10);
			}
		} else {
		    throw new FilenameFormatException("Unparsable model output path.");
		}

		// The name must be four dot-separated fields, domain.period.variable.extension, for
		// example "atmos.1970-1979.tas.nc".
		m_archiveFilename = filename.substring(filename.lastIndexOf("/") + 1);
		parts =  m_archiveFilename.split("\\.");
		if (parts.length == 4) {
			m_domain = parts[0];
			m_period = parts[1];
			m_variable = parts[2];
			m_extension = parts[3];
		} else {
		    throw new FilenameFormatException("Unparsable model output filename.");
		}
	}
	
	/**
	 * Any exception from the database lookup propagates. This form splits on File.separator
	 * instead of "/".
	 */
	public ModelOutputFile(
	        final String filename, final String experId, final String realizId, 
	        final String runId, final String dbHost, final String dbName, 
	        final String dbUser, final String dbPass) throws Exception {

	    ExperimentInfo expInfo = new ExperimentInfo(filename, experId, realizId, runId, dbHost, dbName, dbUser, dbPass);
		Map<String, String> dbFileInfo = expInfo.getExperimentInfo();
		// A path without a separator gives lastIndexOf -1, so substring throws.
		m_archivePath = filename.substring(0, filename.lastIndexOf(File.separator));
		m_averaging = (m_archivePath.contains("3hr") ? "3hr" :
			(m_archivePath.contains("daily") ? "daily" : 
					(m_archivePath.contains("monthly") ? "monthly" : 
							(m_archivePath.contains("annual") ? "annual" : 
									(m_archivePath.contains("seasonal") ? "seasonal" : 
											(m_archivePath.contains("extremes") ? "extremes" : 
													(m_archivePath.contains("zonal") ? "zonal" : 
															(m_archivePath.contains("meridonal") ? "meridonal" : 
																	(m_archivePath.contains("6hr") ? "6hr" : "user_defined")))))))));		
		
		
		m_experiment = dbFileInfo.get(ExperimentInfo.inner_name);
		m_model = dbFileInfo.get(ExperimentInfo.coupled_name);
		m_cmorTable = dbFileInfo.get(ExperimentInfo.cmor_table);
		// parseInt throws NumberFormatException on a missing or non-numeric value. The run is set
		// equal to the realization.
		m_realization = Integer.parseInt(dbFileInfo.get(ExperimentInfo.realiz_number));
		m_run = m_realization;

		m_archiveFilename = filename.substring(filename.lastIndexOf(File.separator) + 1);
		String[] parts =  m_archiveFilename.split("\\.");
		if (parts.length == 4) {
			m_domain = parts[0];
			m_period = parts[1];
			m_variable = parts[2];
			m_extension = parts[3];
		} else {
		    throw new FilenameFormatException("Unparsable model output filename.");
		}
		
	}
	
	/**
	 * Set the NetCDF version of this file
	 * @param vers The NetCDF version eg. NETCDF3 or NETCDF4
	 */
	public void setVersion(final NETCDF_VERSION vers) {
	    m_version = vers;
	}
	
	/**
	 * Get the NetCDF version of this file.
	 * @return NetCDF version eg. NETCDF3 or NETCDF4
	 */
	public NETCDF_VERSION getVersion() {
	    return m_version;
	}
	
	/**
	 * Get the directory portion of this file's path.
	 * @return The directory path of the file.
	 */
	public String getPath() {
		return m_archivePath;
	}
	
	/**
	 * Get the filename of this file, portion after the last slash (/) in the path.
	 * @return The filename.
	 */
	public String getArchiveFilename() {
		return m_archiveFilename;
	}
	
	/**
	 * Get the averaging of data for this file, for example, daily, monthly, etc.
	 * @return Averaging for this file's data.
	 */
	public String getAveraging() {
		return m_averaging;
	}
	
	/**
	 * Get the name of the domain of this file, for example "atmos" for atmosphere.
	 * @return Name of the domain.
	 */
	public String getDomain() {
		return m_domain;
	}
	
	/**
	 * Get the time period for data contained in this file.
	 * @return Time period for this file's data.
	 */
	public String getPeriod() {
		return m_period;
	}
	
	/**
	 * Get the PCMDI variable name for this file's data.
	 * @return PCMDI variable name for this file's data.
	 */
	public String getVariable() {
		return m_variable;
	}
	
	/**
	 * Get the extension this file has.
	 * @return File extension.
	 */
	public String getExtension() {
		return m_extension;
	}
	
	/**
	 * Get the name of this file's experiment.
	 */
	public String getExperiment() {
		return m_experiment;
	}
	
	/**
	 * Get the name of the coupled model for this file's experiment.  
	 * @return Coupled model name.
	 */
	public String getModel() {
		return m_model;
	}

	/**
	 * Set the CMOR table for this file.
	 * @param table CMOR table name for this file.
	 */
	public void setCmorTable(final String table) {
	    m_cmorTable = table;
	}
	
	/**
	 * Get the CMOR table for this file.
	 * @return the CMOR table name for this file.
	 */
	public String getCmorTable() {
	    return m_cmorTable;
	}

	/**
	 * Get the realization number for the experiment for this file.
	 * @return Realization number.
	 */
	public int getRealization() {
		return m_realization;
	}
	
	/**
	 * Get the run number for the experiment for this file.
	 * @return Run number.
	 */
	public int getRun() {
		return m_run;
	}
	    
	}

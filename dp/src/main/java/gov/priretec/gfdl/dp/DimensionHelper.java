package gov.priretec.gfdl.dp;

import gov.priretec.gfdl.utils.DPLogger;
import gov.priretec.gfdl.utils.FileUtils;
import gov.priretec.gfdl.utils.RuntimeDriver;
import gov.priretec.gfdl.utils.netcdf.AttributeRecord;
import gov.priretec.gfdl.utils.netcdf.DimensionRecord;
import gov.priretec.gfdl.utils.netcdf.VariableRecord;

import java.util.Vector;

/**
 * Takes a DimensionList and attempts to perform mapping for the purpose of using the mapped names in the Database
 *
 */
public class DimensionHelper {

	MetadataContainer m_fileMetadata;
	MetadataContainer m_dbMetadata;
	Vector<DimensionRecord> m_fileDimensions;
	Vector<VariableRecord> m_fileVariables;
	Vector<VariableRecord> m_dbVariables;
	String m_filename;
	public DimensionHelper(MetadataContainer fileMetadata, MetadataContainer databaseMetadata){
		m_fileMetadata = fileMetadata;
		m_dbMetadata = databaseMetadata;
		m_fileDimensions = m_fileMetadata.getDimensions();
		m_fileVariables = m_fileMetadata.getVariableAttributeList();
		m_dbVariables = m_dbMetadata.getVariableAttributeList();
		m_filename = m_fileMetadata.getFilename();
	}
	
	/**
	 * Iterates through the vector of dimensions and attempts to rename them based on dimension mapping
	 *
	 */
	public void renameDimensions() throws DimensionRenameException{		
		// Only unbound dimension variables are considered. The first failed rename or unit
		// conversion throws, and renames already applied to the file stay in place.
		for(VariableRecord variable : m_fileVariables)
		{
			if(!isDimension(variable))
				continue;
			String newDimName = findDimensionMapping(variable);
			if(newDimName.equals(variable.getName()))
				continue;
			boolean result = renameDimension(m_fileMetadata.getFilename(),variable.getName(),newDimName);
			if(!result)
			{				
				throw new DimensionRenameException("Error renaming dimension: "+variable.getName()+" in file: "+m_fileMetadata.getFilename());
			}
			
		}
	}
	
	/**
	 * Returns true if the variable is a dimension based on existing dimension list
	 * @param var the variable to check
	 * @return true if a non-bound dimension has the variable's name
	 */
	public boolean isDimension(VariableRecord var){
		for(DimensionRecord dim : m_fileDimensions){
			if(!dim.isDimensionBound())
			{
				if(dim.getName().equals(var.getName()))
					return true;
			}
		}
		return false;
	}
	
	public static boolean isDimension(Vector<DimensionRecord> dims,VariableRecord var){
		for(DimensionRecord dim : dims){
			if(!dim.isDimensionBound())
			{
				if(dim.getName().equals(var.getName()))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Core method that attempts to determine the dimension mapping based on characteristics of the variable to be renamed (type, units, etc)
	 * @param dimension - the dimension variable being considered for renaming
	 * @return the new dimension name if it can be mapped, otherwise the same name
	 */
	private String findDimensionMapping(VariableRecord dimension) throws DimensionRenameException{
		String newName = "";
		String origName = dimension.getName();
		
		/* xline is always mapped to line */
		if(origName.equals("xline")){
			return "line";
		}
		
		String units="";		
		if(dimension.getNamedAttribute("units") != null){
			units = dimension.getNamedAttribute("units").getValue();
		}else{
			return origName;
		}
		
		// A null units value or "none" (any case) keeps the name. The unit strings below are
		// matched case-sensitively.
		if(units==null || units.equalsIgnoreCase("none"))
			return origName;
		
		boolean convertPressureUnits = false;
		if(units.equals("degrees_E"))
			newName="lon";
		else if(units.equals("degrees_N"))
			newName="lat";
		else if(units.equals("hPa") || units.equals("Pa")){
			/*
			The name is taken from the database variables; the last matching variable determines it.
			*/
			for (VariableRecord record: m_dbVariables){
				// If several database variables match, the last one decides the name. If none
				// match, newName stays empty and the original name is kept, but hPa values are
				// still converted.
				if (record.getName().startsWith("alev"))
					newName="lev";
				else if(record.getName().startsWith("plev"))
					newName="plev";
			}

			if (units.equals("hPa"))
				convertPressureUnits = true;

		}
		else if(units.equals("meters")){
            // These checks are independent ifs, so a later record, or a later check on the same
            // record, overrides an earlier match.
            for (VariableRecord record: m_dbVariables){
                if (record.getName().startsWith("alt40"))
                    newName = "alt40";
                if (record.getName().startsWith("height"))
                    newName = "height";
                if (record.getName().startsWith("sdepth"))
                    newName = "depth";
                if (record.getName().startsWith("olevel"))
                    newName = "lev";
            }
        }
				
		// The conversion runs whether or not a new name was found. A failure is logged and
		// thrown, so the dimension is not renamed.
		if(convertPressureUnits){
			try {
				convertPressureUnits(dimension);
			} catch (Exception e) {				
				FREMetar._logger.log(DPLogger._ERROR, e.getLocalizedMessage());
				throw new DimensionRenameException(e);
			}
		}
		
		if(newName.equals(""))
		{
			return origName;
		}
		
		return newName;
	}
	
	private boolean renameDimension(String filename,String oldName, String newName){
		Vector<String> cmdline = new Vector<String>();
		cmdline.add("ncrename");
		cmdline.add("-h");
		cmdline.add("-d");
		// -d and -v get the same old,new pair, so the dimension and its coordinate variable are
		// renamed together. -h keeps the history attribute unchanged.
		cmdline.add(oldName+","+newName);
		cmdline.add("-v");
		cmdline.add(oldName+","+newName);
		cmdline.add(filename);
		try {
			// Any exception from the command is reported only as false. The command runs in the
			// file's directory.
			RuntimeDriver.CmdExec(cmdline, FileUtils.splitPath(filename)[0]);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	private void convertPressureUnits(VariableRecord dimension) throws Exception
	{
		/* convert the pressure to pascals and change the units to pascals */
		Vector<AttributeRecord> attrs = new Vector<AttributeRecord>();
		// The copies carry the new units. The dimension's own record and the metadata are changed
		// only after both commands return without throwing.
		for(AttributeRecord rec : dimension)
		{
			attrs.add(new AttributeRecord(rec));
			if(rec.getName().equals("units"))
				attrs.lastElement().setValue("Pa");
		}
		
		Vector<String> cmdline = new Vector<String>();
		cmdline.add("ncap");
		cmdline.add("-h");
		cmdline.add("-O");
		cmdline.add("-s");
		// Dividing by 0.01 multiplies by 100, converting hPa to Pa: 850 hPa becomes 85000 Pa. The
		// result goes to a .tmp file, and -O lets it overwrite a leftover .tmp.
		cmdline.add(dimension.getName()+"=("+dimension.getName()+"/0.01)");
		cmdline.add(m_filename);
		cmdline.add(m_filename+".tmp");
	
		RuntimeDriver.CmdExec(cmdline, FileUtils.splitPath(m_filename)[0]);
		
		cmdline.clear();
		cmdline.add("mv");
		cmdline.add("-f");
		cmdline.add(m_filename+".tmp");
		cmdline.add(m_filename);
		
		RuntimeDriver.CmdExec(cmdline, FileUtils.splitPath(m_filename)[0]);
		
		/* add the updated attributes to the file metadata */
		dimension.getNamedAttribute("units").setValue("Pa");
		m_fileMetadata.insertAttributes(attrs);
	}

	
}

/*
 * Reads a NetCDF file's global attributes, its variables with their attributes, and its dimension
 * names into a MetadataContainer tagged "nc". The constructor records the directory and name and
 * opens the file if the NetCDF library reports it can. getMetadata reopens the file when it is
 * closed, walks the attributes, variables and dimensions, then closes it, so a call that completes
 * leaves the file closed. When formetar is true, the file name is also parsed into a
 * ModelOutputFile, and the variable named in it gets its project name through GetDBMetadata.
 * setFilename only changes the name used by the next open.
 */
package gov.priretec.gfdl.dp;

import gov.priretec.gfdl.utils.DPLogger;
import gov.priretec.gfdl.utils.FileUtils;
import gov.priretec.gfdl.utils.ModelOutputFile;
import gov.priretec.gfdl.utils.PrintUtilities;
import gov.priretec.gfdl.utils.netcdf.AttributeRecord;
import gov.priretec.gfdl.utils.netcdf.DimensionRecord;
import gov.priretec.gfdl.utils.netcdf.VariableRecord;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import ucar.nc2.Attribute;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFile;
import ucar.nc2.Variable;

public class GetFileMetadata {
	
	private String _pth;
	private String _flnm;
	
	String[] _pth_flnm;
	
	private NetcdfFile _NC = null;

    /**
     * Set true only after a successful open. getMetadata and finalize check it, so a handle is
     * never opened twice or closed twice.
     */
    private boolean m_fileOpen=false;
	
	/**
	 * pth_flnm[0] is the directory and pth_flnm[1] the file name. If the NetCDF library cannot
	 * open the file, _NC stays null, and getMetadata tries to open it again.
	 */
	public GetFileMetadata(String[] pth_flnm) throws IOException
	{
		_pth_flnm = pth_flnm;
		
		_pth = _pth_flnm[0];
		_flnm = _pth_flnm[1];
		
		if (NetcdfFile.canOpen(_pth + "/" + _flnm))
		{
			_NC = NetcdfFile.open(_pth + "/" + _flnm);
            m_fileOpen = true;
		}
		else
		{
			_NC = null;
		}
	}
	
	/**
	 * This changes only the recorded path and name; a file that is still open is not reopened, and
	 * the next getMetadata after the file was closed opens the new name.
	 */
	public void setFilename( String filename ) {
		String [] fileParts = FileUtils.splitPath(filename);
		_pth_flnm = fileParts;
		_pth = _pth_flnm[0];
		_flnm = _pth_flnm[1];
	}
	
    /**
     * Closes the file if it is still open; getMetadata closes it when it is done.
     */
    @Override
    public void finalize() {
        if (m_fileOpen) {
            try {
                _NC.close();
                m_fileOpen = false;
            } catch (IOException e) {
                FREMetar._logger.log(DPLogger._STDERR, "Warning - IOException trying to close NetCDF file: " + _pth + "/" + _flnm);
            }
        }
    }
	
	public MetadataContainer getMetadata(boolean formetar) throws Exception
	{
		MetadataContainer fileMetadata = new MetadataContainer(_pth + "/" + _flnm, "nc", "variable");
		
		// A file closed by an earlier call is opened again.
		if (!m_fileOpen)
		{
			_NC = NetcdfFile.open(_pth + "/" + _flnm);
			m_fileOpen = true;
		}
		Iterator<Attribute> It = _NC.getGlobalAttributes().iterator();
		
		ModelOutputFile outputFile = null;
		if ( formetar ) 
		{
			PrintUtilities.printOut("Harvesting metadata from NC file...", false, true);
	        outputFile = new ModelOutputFile(
	                _pth + "/" + _flnm, 
	                FREMetar._experId, 
	                FREMetar._realizId, 
	                FREMetar._runId, 
	                FREMetar._dbHost, 
	                FREMetar._dbName, 
	                FREMetar._dbUser, 
	                FREMetar._dbPass);
	        
	        fileMetadata.setModelOutputFile(outputFile);	        
		}
		
		// pos is incremented before each attribute is read, so the first global attribute gets
		// order 0. A skipped "history" attribute still uses up its number, which leaves a gap in
		// the orders.
		int pos = -1;
		while(It.hasNext())
		{
			pos++;
			Attribute attr = It.next();
			
			String typeName = attr.getDataType().toString();
			
			// Global attributes are tested by their type name, ignoring case. The record stores
			// that name as returned by the library, while variable attributes below store the
			// literal "string".
			if (typeName.equalsIgnoreCase("string"))
			{
				// A string-typed global named "history" is left out of the container. A non-string
				// "history" would still go through the numeric branch.
				if ( !attr.getName().equals("history") ) {
					AttributeRecord attrib = new AttributeRecord(
							attr.getName(), 
							attr.getStringValue(),
							typeName,
							"global",
							pos);
					fileMetadata.addGlobal(attrib);
				}
			}
			else
			{
				if (attr.isArray())
				{
					// Array values are joined with a space before each element. For example, the
					// values 1, 2 and 3 become " 1 2 3", with a leading space that is kept.
					String val = "";
					for(int i = 0; i < attr.getLength(); i++)
					{
						val = val + " " + attr.getNumericValue(i);
					}
					
					AttributeRecord attrib = new AttributeRecord(
							attr.getName(), 
							val,
							typeName,
							"global",
							pos);
					fileMetadata.addGlobal(attrib);
				}
				else {
					AttributeRecord attrib = 
						new AttributeRecord(attr.getName(), 
											attr.getNumericValue().toString(),
											typeName,
											"global",
											pos);
					fileMetadata.addGlobal(attrib);
				}
			}
		}
		
		
		List<Variable> variableList = _NC.getVariables();
		Iterator<Variable> iter = variableList.iterator();
		
		
		//--------------- Variables ----------
		while (iter.hasNext())
		{
			Variable var = iter.next();
			// The order counter restarts for each variable, so attribute orders are relative to
			// their own variable and start again at 0.
			pos = -1;

			VariableRecord varRecord = new VariableRecord(var.getName());

			if ( formetar ) {
				if ( outputFile.getVariable().equals(var.getName()) ) {
					// Each variable that matches the file-name variable creates its own
					// GetDBMetadata, which gets a database connection from its field initializer.
					// If the project table has no row for the name, getProjectVariableName returns
					// the inner name unchanged.
					GetDBMetadata db = new GetDBMetadata(null);
					varRecord.setOuterName(db.getProjectVariableName(var.getName()));
				}
			}
			//------------ Attributes ------------
			
			List<Attribute> attrList = var.getAttributes();
			Iterator<Attribute> attrIter = attrList.iterator();
			while (attrIter.hasNext())
			{
				pos++;
				Attribute attr = attrIter.next();
				
				if (attr.getDataType().isString())
				{
					AttributeRecord attrib = new AttributeRecord(
							attr.getName(),
							attr.getStringValue(),
							"string",
							var.getName(),
							pos);
					varRecord.add(attrib);
				}
				else
				{
					if (attr.isArray())
					{
						String val = "";
						for(int i = 0; i < attr.getLength(); i++)
						{
							val = val + " " + attr.getNumericValue(i);
						}
						
						AttributeRecord attrib = new AttributeRecord(
							attr.getName(), 
							val,
							attr.getDataType().toString(),
							var.getName(),
							pos);
					
						varRecord.add(attrib);
					}
					else {
						AttributeRecord attrib = new AttributeRecord(
							attr.getName(), 
							attr.getNumericValue().toString(),
							attr.getDataType().toString(),
							var.getName(),
							pos);
					
						varRecord.add(attrib);
					}
				}
			}
			
			fileMetadata.addVariable(varRecord);
		}
		
		//------------Dimensions ----------------
		List<Dimension> fileDimensions = _NC.getDimensions();
		DimensionRecord r;
		for(Dimension d: fileDimensions)
		{
			r = new DimensionRecord(d.getName());
			fileMetadata.addDimension(r);
		}
		
		fileMetadata.setDimensionBounds();
		
		// Clearing the flag after closing lets the next getMetadata reopen the file and keeps
		// finalize from closing it again. An exception thrown earlier skips this step, so the file
		// stays open until finalize runs.
		_NC.close();
		m_fileOpen = false;
		return fileMetadata;
	}
	
}

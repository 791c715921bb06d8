package gov.priretec.gfdl.dp;

import gov.priretec.gfdl.utils.FileUtils;
import gov.priretec.gfdl.utils.MetadataContainerException;
import gov.priretec.gfdl.utils.PrintUtilities;
import gov.priretec.gfdl.utils.netcdf.AttributeRecord;
import gov.priretec.gfdl.utils.netcdf.VariableRecord;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
*
* <p>This class represents the core comparison routines of metadata differences
* between a database recorded value and a NetCDF attribute.</p>
*
*/
public class MetadataComparator 
{
	/** NC metadata container */
	private MetadataContainer m_ncMetadata;
	/** DB metadata container */
	private MetadataContainer m_dbMetadata;
	
	/** A list of all the attributes the NetCDF file needs */
	private Vector<AttributeRecord> m_missingAttributes = new Vector<AttributeRecord>();
	/** The list of attributes the NetCDF file has too many of */
	private Vector<AttributeRecord> m_extraAttributes = new Vector<AttributeRecord>();
	/** The list of attributes the NetCDF file has the wrong values for (but the names exist) */
	private Vector<AttributeRecord> m_incorrectAttributes = new Vector<AttributeRecord>();
	
	/**
	 * <p>Class constructor which takes the arguments (a NetCDF file container, the DB
	 * metadata container, and a flag that disables the check on the order in which
	 * the containers are passed in).</p>
	 * 
	 * @param file
	 * @param db
	 * @param orderAgnostic
	 * @throws MetadataContainerException
	 */
	public MetadataComparator(MetadataContainer file, 
								MetadataContainer db, 
								boolean orderAgnostic) throws MetadataContainerException
	{
		// Unless orderAgnostic is set, the first container must report source "nc" and the second
		// "db"; any other pairing throws before either field is assigned.
		if(!orderAgnostic && (!file.getSource().equals("nc") || !db.getSource().equals("db")))
		{
			throw new MetadataContainerException("Error - Invalid ordering of containers.  NetCDF file container must be passed in first.");
		}
		
		m_ncMetadata = file;
		m_dbMetadata = db;
	}

	/**
	 * <p> Function for determining the comparison between this comparator's NetCDF file metadata container
	 * and it's DB Metadata container.</p>
	 * 
	 * @return an integer value indicating  the results.
	 * @remarks Summary return values:
	 * <br>1 - no discrepancies found</br> 
	 * <br>0 - extra or incorrect attributes found</br> 
	 * <br>-1 - missing or extra attributes found by the container comparison</br> 
	 * 
	 */
	public int compareMetadata()
	{
		// The result starts at 1, drops to 0 on any extra or incorrect global or variable
		// attribute, and drops to -1 after _compare below, so -1 always wins over 0.
		int res = 1;
		VariableRecord dbGlobals = null;
		AttributeRecord db = null;
		String aname = "";
		Vector<String> skippedAttribs = new Vector<String>();
		
		// Checking for extra or incorrect attributes
		if(m_dbMetadata.getGlobalAttributeList() != null && 
			m_dbMetadata.getGlobalAttributeList().size() >= 1)
		{		
			dbGlobals = m_dbMetadata.getGlobalAttributeList();
			for(AttributeRecord ncRecord : m_ncMetadata.getGlobalAttributeList())
			{
				aname = ncRecord.getName();
				db = dbGlobals.getNamedAttribute(aname);
				
				// Names outside the FREMetar attribute list are only reported as skipped and never
				// count as extra or incorrect, even if the database lookup above found nothing.
				if(!FREMetar.attributeListContains(aname))
				{
					skippedAttribs.add(aname);
					continue;
				}
							
				if(db == null)
				{
					// _compare below lists the extra global attributes.
					res = 0;
				}
				else if(!ncRecord.equals(db))
				{
					// A copy of the database record is stored, so a later repair writes the
					// database value rather than the file's value.
					m_incorrectAttributes.add(new AttributeRecord(db));
					res = 0;
				}
			}
		}
		else
		{
			PrintUtilities.printOut("Warning: No global attributes defined in database container.",
											true,
											true);
		}	
			
		// Repeating for all attributes associated with each variable
		VariableRecord dbVarRecord = null;
		String varname = "";
		for(VariableRecord ncVarRecord : m_ncMetadata.getVariableAttributeList())
		{
			varname = ncVarRecord.getName();
			if(m_dbMetadata.getVariableAttributeList() == null || 
				m_dbMetadata.getVariableAttributeList().size() < 1)
			{
				PrintUtilities.printOut("Warning: No variables defined in database container.");
				continue;
			}
			
			for(AttributeRecord ncRecord : ncVarRecord)
			{
				aname = ncRecord.getName();				
				// If the database has no record for this variable, every attribute of it is passed
				// over without being added to the skipped list.
				dbVarRecord = m_dbMetadata.getNamedVariableRecord(varname);
				
				if(dbVarRecord == null)
				{
					// We assume this variable is meant to be removed, so we skip it
					continue;
				}
				db = dbVarRecord.getNamedAttribute(aname);
				
				if(!FREMetar.attributeListContains(aname))
				{
					skippedAttribs.add(aname);
					continue;
				}
							
				if(db == null)
				{
					m_extraAttributes.add(new AttributeRecord(ncRecord));
					res = 0;
				}
				else if(!ncRecord.equals(db))
				{
					m_incorrectAttributes.add(new AttributeRecord(db));
					res = 0;
				}
			}
		}
		
		// Compare attributes:
		_compare(m_missingAttributes,m_dbMetadata,m_ncMetadata);
		_compare(m_extraAttributes,m_ncMetadata,m_dbMetadata);
		if(m_missingAttributes.size() != 0 || m_extraAttributes.size() != 0)
		{
			res = -1;
		}
		
		// Report Section:
		PrintUtilities.printOut("\nComparison Results:\n",
				false, 
				false);
		if(m_missingAttributes.size() != 0)
		{
			PrintUtilities.PrintOutMap(m_missingAttributes, "AttributesToAdd");
		}
		else PrintUtilities.printOut("No attributes need to be added.\n",
				false, 
				false);
		
		if(m_extraAttributes.size() != 0)
		{
			PrintUtilities.PrintOutMap(m_extraAttributes, "AttributesToDelete");
		}
		else PrintUtilities.printOut("No attributes need to be removed.\n",
				false, 
				false);
		
		if(m_incorrectAttributes.size() != 0)
		{
			PrintUtilities.PrintOutMap(m_incorrectAttributes,"AttributesToFix");
		}
		else PrintUtilities.printOut("No attributes need to be changed.\n",
				false, 
				false);	

		if(skippedAttribs.size() == 0)
		{
			PrintUtilities.printOut("\nNo attributes were skipped.\n", 
										true, 
										false);
		}
		else
		{
			PrintUtilities.printOut("Skipped attributes: ", 
										true, 
										false);
			Iterator<String> i = skippedAttribs.iterator();
			while(i.hasNext())
			{
				PrintUtilities.printOut(i.next() + " ",true,false);
			}
		}
		
		PrintUtilities.printOut("\n",true,false);
		// Marking both containers as checked lets repairMetadata proceed past its guard.
		m_ncMetadata.setChecked(true);
		m_dbMetadata.setChecked(true);		
		
		return res;
	}
	
	/**
	 * <p> This function compares one metadata database to another, and finds the differences.</p>
	 * 
	 * @param differenceList
	 * @param source
	 * @param target
	 */
	private void _compare(Vector<AttributeRecord> differenceList,
							MetadataContainer source,
							MetadataContainer target)
	{
		VariableRecord sourceGlobals = source.getGlobalAttributeList();
		Vector<VariableRecord> sourceVariables = source.getVariableAttributeList();
		VariableRecord targetGlobals = target.getGlobalAttributeList();
		Vector<VariableRecord> targetVariables = target.getVariableAttributeList();
		
		boolean neq = true;
		// Global names are matched by a linear scan of the target, so this costs source size times
		// target size comparisons.
		for(AttributeRecord sourceAttribute : sourceGlobals)
		{
			String sourceName = sourceAttribute.getName();
			
			if(!FREMetar.attributeListContains(sourceName)){continue;}
			
			neq = true;
			for(AttributeRecord targetAttribute : targetGlobals)
			{
				String targetName = targetAttribute.getName();				
				if(sourceName.equals(targetName))
				{
					neq = false;
					break;
				}
			}
			if(neq)
			{
				AttributeRecord attrRecord = new AttributeRecord(sourceName,
																sourceAttribute.getValue(),
																sourceAttribute.getType(),
																sourceAttribute.getScope(),
																sourceAttribute.getPosition());
				differenceList.add(attrRecord);
			}
		}
		
		// Variable attributes are compared only when the source is not the NetCDF container, so
		// the extra-attribute pass looks at globals alone.
		if(!source.getSource().equals("nc"))
		{
			for(VariableRecord sourceVariable : sourceVariables)
			{
				VariableRecord targetVariable = null;
				for(VariableRecord testVar : targetVariables)
				{
					if(sourceVariable.getName().equals(testVar.getName()))
					{
						targetVariable = testVar;
						break;
					}
				}
				// A source variable with no same-named target variable contributes nothing here.
				if(targetVariable != null)
				{
					boolean found;
					for(AttributeRecord sourceAttr : sourceVariable)
					{
						found = false;
						for(AttributeRecord targetAttr : targetVariable)
						{
							if(targetAttr.getName().equals(sourceAttr.getName()))
							{
								found = true;
								break;
							}
						}
						if(!found && FREMetar.attributeListContains(sourceAttr.getName()))
						{
							AttributeRecord newAttr = new AttributeRecord(sourceAttr);
							differenceList.add(newAttr);
						}
					}
				}
			}
		}
	}
	
	/**
	 * <p>Utility function to change metadata attributes.</p>
	 * 
	 * @param oldName
	 * @param newName
	 */
	private void updateAttributeNames(String oldName, String newName)
	{
		m_ncMetadata.renameVariableRecords(oldName,newName);
		m_dbMetadata.renameVariableRecords(oldName,newName);
		
		for(AttributeRecord record : m_extraAttributes)
		{
			// An attribute's scope holds its variable name, so retargeting it keeps the later
			// delete, insert and modify steps pointed at the renamed variable.
			if(record.getScope().equals(oldName))
			{
				record.setScope(newName);
			}
		}
		
		for(AttributeRecord record : m_missingAttributes)
		{
			if(record.getScope().equals(oldName))
			{
				record.setScope(newName);
			}
		}
		
		for(AttributeRecord record : m_incorrectAttributes)
		{
			if(record.getScope().equals(oldName))
			{
				record.setScope(newName);
			}
		}
	}
	
	/** 
	 * <p>Function for repairing the DRS filename, variable, and metadata discrepancies.</p>
	 * 
	 * @throws Exception
	 */
	public boolean repairMetadata() throws Exception
	{
		if(!m_ncMetadata.getChecked() && !m_dbMetadata.getChecked()) 
		{
			PrintUtilities.printOut("fremetar - Error - Metadata Containers need to be checked first before repairing.",
										false,
										true);
			return false;
		}
		else PrintUtilities.printOut("Creating output directory...");
		
		String cmorTable = m_dbMetadata.getProjectOutputFile().getCMORTable();
		String projVarname = m_dbMetadata.getProjectOutputFile().getProjectVariableName();
		String projRealm = m_dbMetadata.getProjectOutputFile().getModelingRealm();
		String dest = 	FREMetar._archiveRoot + File.separator + FileUtils.getDRSPath(m_ncMetadata.getModelOutputFile(), projRealm, cmorTable);      
		File outFile = new File(dest);
		
		PrintUtilities.printOut("Rewriting file metadata...");
		String updatedName = null;
		String originalName = null;
		// Read in the variables which need to be renamed.
		for(VariableRecord record : m_dbMetadata.getVariableAttributeList())
		{
			// Only records with an outer name are renamed; if several qualify, only the last
			// original and updated names survive the loop.
			if(record.getOuterName() != null)
			{
				originalName = record.getName();						// for updating attribute names
				updatedName = m_ncMetadata.renameVariable(projVarname, 	// according to the project.
													record, 
													dest,
													cmorTable,
													projRealm);			// returns the new name.
			}
		}
		
		if(updatedName != null)
		{
			// Updates metadata container names.
			updateAttributeNames(originalName,updatedName);
			// replaceAll reads originalName as a regular expression and replaces every match
			// anywhere in the path, not only in the file name.
			String newPath = outFile.getAbsolutePath().replaceAll(originalName, updatedName);
			outFile = new File(newPath);
		}
		else
		{
			// Test to see if the directory name needs a version number to avoid a name collision.
			int v = FileUtils.determineOutputVersionNumber(dest);			
			// The "%version%" placeholder becomes "v" plus the derived number, so a version of 2
			// gives "v2".
			String newDest = dest.replace("%version%", "v" + v);
			
			// Copy to destination so script can operate on the copied set of model output.
			m_ncMetadata.setFilename(newDest);
			outFile = new File(newDest);	// Replaces Version string with derived version number.
			File parentDir = new File(FileUtils.splitPath(newDest)[0]);
			
			// Make sure the parent directory has been created before proceeding.
			if(!parentDir.exists())
			{
				if(!parentDir.mkdirs())
				{
					throw new Exception("Error - Cannot create directory: " + parentDir.getAbsolutePath());
				}
			}
			
			// The filename was just set to newDest, so its second split part is the file name
			// placed inside parentDir.
			String[] parts = FileUtils.splitPath(m_ncMetadata.getFilename());
			FileUtils.smartCopy(m_ncMetadata.getModelOutputFile(),parentDir + File.separator + parts[1]);
			m_ncMetadata.setFilename(parentDir + File.separator + parts[1]);
		}
		
		// Update any dimension variables which may need to be changed
		DimensionHelper dimHelper = new DimensionHelper(m_ncMetadata, m_dbMetadata);
		dimHelper.renameDimensions();
		
		// ======================================================================
		
		int changed = 0;
		// Deletions run before insertions and modifications, in that order.
		if(m_extraAttributes.size() > 0)
		{
			PrintUtilities.printOut("Deleting unneeded attributes...");
			// Cull the attributes which shouldn't be in the file
			changed = m_ncMetadata.deleteAttributes(m_extraAttributes);
		}
		
		PrintUtilities.printOut("Removed " + changed + " attributes.");
		
		changed = 0;
		if(m_missingAttributes.size() > 0)
		{
			PrintUtilities.printOut("\nAdding in all missing attributes...");
			// Put the attributes which are missing where they should be
			changed = m_ncMetadata.insertAttributes(m_missingAttributes);
		}
		
		PrintUtilities.printOut("Added " + changed + " attributes.");
		
		changed = 0;
		if(m_incorrectAttributes.size() > 0)
		{
			PrintUtilities.printOut("\nCorrecting invalid attributes...",
				false, 
				true);
			// Modify the attributes which are wrong
			changed = m_ncMetadata.modifyAttributes(m_incorrectAttributes);
		}
		
		PrintUtilities.printOut("Modified " + changed + " attributes.");
		
		// Determine/Update version if needed.
		if(FileVersioningHelper.determineVersion(m_ncMetadata))
		{	
			// The revised count only increases when determineVersion reports that a version change
			// was made.
			FREMetar._diagnostics._numRevised++;
		}
		
		m_ncMetadata.setFixed(true);	// Need not set DB Container at this time		
		
		return true;
	}
}

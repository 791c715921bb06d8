package gov.priretec.gfdl.dp;

import gov.priretec.gfdl.utils.CMIPOutputFile;
import gov.priretec.gfdl.utils.FileUtils;
import gov.priretec.gfdl.utils.ModelOutputFile;
import gov.priretec.gfdl.utils.PrintUtilities;
import gov.priretec.gfdl.utils.RuntimeDriver;
import gov.priretec.gfdl.utils.netcdf.AttributeRecord;
import gov.priretec.gfdl.utils.netcdf.DimensionRecord;
import gov.priretec.gfdl.utils.netcdf.VariableRecord;

import java.io.File;
import java.util.Vector;

/** @class MetadataContainer:
 * This class is a storage unit for metadata of one NetCDF file.
 *
 */

public class MetadataContainer {
    
    /** Name of the file
     */
    private String m_filename;
    
    /** Source of the metadata, e.g. the date on which it was last modified
     */
    private String m_source;
    
    /** Scope of the file, for instance IPCC
     */
    private String m_scope;
    
    /** Associated ModelOutputFile object
     */
    private ModelOutputFile m_outputFile;
    
    /**
     * Flag indicating whether this file has been checked against its CMOR defs
     * or not.
     */
    private boolean m_checked;
    
    /**
     * Flag indicating whether this file has had metadata fixed or not.
     */
    private boolean m_fixed;
    
    /** Vector of VariableRecords containing variable metadata for this file
     */
    private Vector<VariableRecord> m_variables;
    
    /** VariableRecord containing global metadata for this file
     */
    private VariableRecord m_globals;
    
    /**
     * Vector containing all the netcdf dimensions for this file
     */
    private Vector<DimensionRecord> m_dimensions;
    
    /**
     * Indicates whether or not DimensionRecord objects have had their
     * dimension bounds set or not.
     */
    private boolean m_dimBoundsSet;
    
    /** Associated CMIPOutputFile object, this indicates file location, inventory
     * status, etc.
     */
    private CMIPOutputFile m_projectOutputFile;
    
    /** Constructor for the class
     * 
     * 
     * @param file filename of the original file for which this container is 
     * 	responsible for storing metadata
     * @param source source of metadata
     * @param scope scope of the metadata
     */
    public MetadataContainer(String file, String source, String scope) {
        // Starts empty: no variables, no dimensions, and a global record named "global". That name
        // is the scope getNamedVariableRecord and the delete methods use for global attributes.
        // The checked and fixed flags and the project output file keep their defaults of false and
        // null.
        m_filename = file;
        m_source = source;
        m_scope = scope;
        m_outputFile = null;
        m_variables = new Vector<VariableRecord>();
        m_globals = new VariableRecord("global");
        m_dimensions = new Vector<DimensionRecord>();
        m_dimBoundsSet = false;
    }
    
    /** Constructor for the class
     * 
     * 
     * @param copy MetadataContainer to be copied to become this container
     */
    public MetadataContainer(MetadataContainer copy) {
        // The model and project output files are shared with the source container, not duplicated.
        // The checked, fixed and dimension-bounds flags are not carried over and start out false.
        m_filename = copy.getFilename();
        m_source = copy.getSource();
        m_scope = copy.getScope(); 
        m_outputFile = copy.getModelOutputFile();
        m_projectOutputFile = copy.getProjectOutputFile();
        
        // New vectors are filled with clones, so adding or removing records here leaves the lists
        // of the source container unchanged.
        m_variables = new Vector<VariableRecord>();
        m_globals = new VariableRecord("global");
        m_dimensions = new Vector<DimensionRecord>();
        
        for ( VariableRecord var: copy.getVariableAttributeList()) {
            m_variables.add(var.clone());
        }
        
        // Iterating a VariableRecord yields its AttributeRecords in stored order.
        for (AttributeRecord attr: copy.getGlobalAttributeList()) {
            m_globals.add(attr.clone());
        }
        
        for (DimensionRecord dim: copy.getDimensions()) {
            m_dimensions.add(dim.clone());
        }
        
        
    }
    /** Sets the model output file object associated with this container
     * 
     * @param fileRec the model output file for this container
     */
    public void setModelOutputFile(ModelOutputFile fileRec) {
        m_outputFile = fileRec;
    }
    
    /** Returns the model output file associated with this container
     * 
     * @return the model output file
     */
    public ModelOutputFile getModelOutputFile() {
        return m_outputFile;
    }
    /**
     * Sets the project output file object associated with this container
     * 
     * @param outputFile the project output file for this container
     */
    public void setProjectOutputFile(CMIPOutputFile outputFile) {
        m_projectOutputFile = outputFile;
    }
    /**
     * Returns the projectoutput file associated with this container
     * 
     * @return the project output file
     */
    public CMIPOutputFile getProjectOutputFile() {
        return m_projectOutputFile;
    }
    
    /** Returns the source of the metadata- normally the last modification date
     * 
     * @return Source of the metadata for this file
     */
    public String getSource() {
        return m_source;
    }
    
    /** Returns the filename of the original of this metadata
     * 
     * @return the filename of this metadata
     */
    public String getFilename() {
        return m_filename;
    }
    
    /**Sets the name of the original ModelOutputFile
     * 
     * @param filename name of the original filename
     */
    public void setFilename(String filename) {
        m_filename = filename;
    }
    
    /** Returns the scope of the metadata- normally IPCC
     *  
     * @return the scope of this metadata
     */
    public String getScope() {
        return m_scope;
    }
    
    /** Sets the scope of this metadata
     * 
     * @param scope the scope for this metadata
     */
    public void setScope(String scope) {
        m_scope = scope;
    }
    
    /** Sets whether or not the file responsible for this metadata has been 
     * checked
     * 
     * @param checked true if the file has been checked
     */
    public void setChecked(boolean checked) {
        m_checked = checked;
    }
    
    /** Returns whether or not the file responsible for this metadata has 
     * been checked
     * 
     * @return true if file has been checked, false if not
     */
    public boolean getChecked() {
        return m_checked;
    }
    
    /** Sets whether the file responsible for this metadata has been fixed or not
     * 
     * @param fixed true if the file has been fixed
     */
    public void setFixed(boolean fixed) {
        m_fixed = fixed;
    }
    
    /** Returns whether or not the file responsible for this metadata has had 
     * its metadata fixed or not
     * 
     * @return whether or not the file has had its metadata fixed
     */
    public boolean getFixed() {
        return m_fixed;
    }
    
    /** Returns the object containing global metadata about the file.
     * 
     * @return the VariableRecord containing multiple AttributeRecord's related
     * 	to the global metadata
     */
    public VariableRecord getGlobalAttributeList() {
        // The live record is returned, so changes made by the caller change this container.
        return m_globals;
    }
    
    /** Return a vector of VariableRecord's, meaning a vector of vectors
     * 
     * @return A Vector containing a VariableRecord for each variable in the file
     */
    public Vector<VariableRecord> getVariableAttributeList() {
        // The live vector is returned; adding or removing through it changes this container.
        return m_variables;
    }
    
    /** Add an attribute record to the set of global metadata
     * 
     * @param rec the AttributeRecord to be added to global metadata
     * 
     * @see VariableRecord, AttributeRecord
     */
    public void addGlobal(AttributeRecord rec) {
        m_globals.add(rec);
    }
    
    /** Adds a variable to the set of metadata, with all related AttributeRecord
     * metadata.
     * 
     * @param rec The VariableRecord containing all the AttributeRecord's related
     * to the variable
     * 
     * @see VariableRecord, AttributeRecord
     */
    public void addVariable(VariableRecord rec) {
        m_variables.add(rec);
    }
    
    /**
     * Adds a DimensionRecord to this metadata container, which is stored
     * in a Vector
     * 
     * @param rec The DimensionRecord to be added to the metadata container
     */
    public void addDimension(DimensionRecord rec) {
        m_dimensions.add(rec);
    }
    
    /**
     * Returns a vector of all the DimensionRecords contained in this
     * metadata container
     * 
     * @return A vector of all DimensionRecords stored in this container
     */
    public Vector<DimensionRecord> getDimensions() {
        // The live vector is returned, as with the variable list.
        return m_dimensions;
    }
    
    /**
     * Correlates VariableRecords with DimensionRecords, finding which
     * variables correspond with dimensions in this file.  Used to set
     * DimensionRecord's for dimensions that are ONLY dimension bounds.
     */
    public void setDimensionBounds() {
        
        // Each variable that DimensionHelper reports as a dimension marks at most one
        // DimensionRecord as a bound. That is the first dimension, in m_dimensions order, whose
        // name equals the value of any of the variable's attributes.
        for (VariableRecord variable: m_variables) {
                       
            if (DimensionHelper.isDimension(m_dimensions, variable)) {
                boolean found = false;
                DimensionRecord dimension = null;
                
                for (DimensionRecord dim: m_dimensions) {
                    for (AttributeRecord attrib: variable) {
                    
                        // Every attribute of such a variable needs a non-null value, or this call
                        // throws NullPointerException.
                        if (attrib.getValue().equals(dim.getName())) {
                            found = true;
                            dimension = dim;
                            break;
                        }
                    }
                
                    // The break above only leaves the attribute loop; this one ends the dimension
                    // scan at the first match.
                    if (found) break;
                }
            
                if (dimension != null) {
                    dimension.setBound(true);
                }
            }
            
        }
        
        // Set even when no dimension matched, so it records that the pass ran, not that a bound
        // was found.
        m_dimBoundsSet = true;
    }
    /** 
     * If the passed oldName matches the name of a variable in the metadata
     * container, that variable and associated attribute records are 
     * renamed acccording to newName.
     * 
     * @param oldName Name of the variable to be renamed
     * @param newName New name of the variable
     */
    public void renameVariableRecords(String oldName, String newName) {
        // Every record with the old name is renamed, not just the first. Matching is on the inner
        // name, and attribute scopes equal to the old name follow it.
        for (VariableRecord record: m_variables){
            if (record.getName().equals(oldName)) {
                record.setName(newName);
                
                for (int i = 0; i < record.size(); i++) {
                    AttributeRecord attrRecord = record.get(i);
                    if (attrRecord.getScope().equals(oldName)) {
                        attrRecord.setScope(newName);
                    }
                }
            }
        }
    }
    /** Looks up a variable in the set of metadata, returns it
     * 
     * @param name Name of the variable to retrieve
     * @return The VariableRecord containing metadata for the named variable, 
     * 	null if not found
     */
    public VariableRecord getNamedVariableRecord(String name) {
        // The reserved name "global" always resolves to the global record. name must not be null.
        if (name.equals("global"))  return m_globals;
        
        // For each record the outer name is tried before the inner name, and the first record
        // matching either one wins.
        for (VariableRecord rec: m_variables) {
            if (rec.getOuterName() != null && rec.getOuterName().equals(name)) {
                return rec;
            }
            
            if (rec.getName().equals(name)) {
                return rec;
            }
        }
        
        return null;
    }
    
    /** Renames the netCDF variable and the associated attributes to match the passed name.
     * 
     * @param tableSpecificName New name of the variable
     * @param variableRecord VariableRecord containing metadata originally associated with
     * 	the variable
     * @param outputFilename Name of the file to be opened
     * @param cmorTable cmor table from which the variable was derived
     * @param projectRealm realm of the project to which the variable belongs
     * @return the new variable name, or null if the variable was not renamed
     */
    public String renameVariable(String tableSpecificName, VariableRecord variableRecord, 
            String outputFilename, String cmorTable, String projectRealm) throws Exception {
        
        // Only records with an outer name are renamed. A null outer name or an unchanged name
        // returns null and touches no files.
        if (variableRecord.getOuterName() != null) {
            
            if (!variableRecord.getName().equals(tableSpecificName)) {
                
                PrintUtilities.printOut("Renaming variable: " 
                        + variableRecord.getName() + " to " + tableSpecificName, false, true);
                
                String inner_name = variableRecord.getName();
                
                Vector<String> cmdline = new Vector<String>();
                String drsPath = FileUtils.getDRSPath(this.m_outputFile, projectRealm, cmorTable);
                String [] fileParts = FileUtils.splitPath(drsPath);
                
                // replaceAll reads the old name as a regular expression and replaces every
                // occurrence, so the name also changes wherever else it occurs in the string.
                String newNcFile = fileParts[1].replaceAll(variableRecord.getName(), tableSpecificName);
                String newNcPath = outputFilename.replaceAll(variableRecord.getName(), tableSpecificName);
                // Keeps only the directory part, ending in a separator, so the file name taken
                // from the DRS path can be appended.
                newNcPath = FileUtils.splitPath(newNcPath)[0] + File.separator;
                
                // The version is worked out from the path while it still holds the %version%
                // placeholder; a version of 3 then becomes the directory "v3".
                int version = FileUtils.determineOutputVersionNumber(newNcPath + newNcFile);
                    
                newNcPath = newNcPath.replace("%version%", "v" + version);
                String newFilename = newNcPath + newNcFile;
                
                File newOutputFile = new File(newNcPath);
                
                // mkdirs also creates missing parent directories. Failure aborts before anything
                // is deleted or copied.
                if ((!newOutputFile.exists()) && (!newOutputFile.mkdirs())) {
                    throw new Exception ("Error - Cannot create directory: " + newNcPath);
                }
                
                // Takes everything up to and including the first occurrence of the inner name,
                // plus the character after it, normally the separator. For "/out/tas/v1/x.nc" and
                // inner name "tas" this is 5 + 3 + 1 = 9 characters, giving "/out/tas/".
                // outputFilename must contain the inner name.
                File oldOutputDir = new File(outputFilename.substring(0, outputFilename.indexOf(inner_name) + (inner_name.length()+1)));
                    
                FileUtils.recursiveDelete(oldOutputDir);    
                FileUtils.smartCopy(this.m_outputFile, newFilename);
                
                // From here on the renamed copy is the file this container edits, so ncrename and
                // later ncatted calls act on it.
                m_filename = newFilename;
                
                cmdline.removeAllElements();
                
                cmdline.add("ncrename");
                // -h keeps ncrename from appending to the history global attribute.
                cmdline.add("-h");
                
                cmdline.add("-v");

                // The in-memory records keep the old name; renameVariableRecords renames them
                // separately.
                cmdline.add(variableRecord.getName() + "," + tableSpecificName);
                cmdline.add(m_filename);
                
                // Commands run with the file's own directory as working directory.
                RuntimeDriver.CmdExec(cmdline, FileUtils.splitPath(m_filename)[0]);
                
                
                return tableSpecificName;
            } else {
                PrintUtilities.printOut("Variable name of file matches expected outer name, not renaming.", true, true);
            }
        }
        
        return null;
    }
    
    /** Deletes the attributes (using the \c ncatted program) from the current file.
     * 
     * @param records A vector of AttributeRecords containing all the attributes to delete.
     * @return The quantity of attributes that had been deleted
     */
    public int deleteAttributes(Vector<AttributeRecord> records) throws Exception {
        // All deletions go into one ncatted call with one -a option per record; mode d takes empty
        // type and value fields. An empty vector still runs ncatted with only the file name.
        int changed = 0;
        Vector<String> cmdline = new Vector<String>();
        
        cmdline.add("ncatted");
        cmdline.add("-h");
        
        for (AttributeRecord record: records) {
            // Counts the records passed, not the attributes actually found in the file.
            changed++;
            
            String scope = record.getScope();
            String name = record.getName();
            
            cmdline.add("-a");
            cmdline.add(name + "," + scope + ",d,,");
        }
        
        cmdline.add(m_filename);
        
        RuntimeDriver.CmdExec(cmdline, FileUtils.splitPath(m_filename)[0]);
        
        // Memory is changed only after the command returns, so an exception from CmdExec leaves
        // the records as they were. The name is removed from every variable whose inner name
        // matches the scope.
        for (AttributeRecord record: records) {
            if (record.getScope().equals("global")) {
                m_globals.remove(record.getName());  
            } else {
                for (VariableRecord variable: m_variables ) {
                    if (variable.getName().equals(record.getScope())) {
                        variable.remove(record.getName());
                    }
                }
            }
        }
        
        return changed;
    }
    /** Deletes an AttributeRecord from this metadata container.
     * 
     * 
     * @param variableName The VariableRecord containing the attribute to delete 
     * 		or global if it belongs to global metadata. 
     * @param attributeName The name of the attribute to delete.
     */
    public void deleteAttribute(String variableName, String attributeName) throws Exception {
        Vector<String> cmdline = new Vector<String>();
        
        cmdline.add("ncatted");
        cmdline.add("-h");
        
        cmdline.add("-a");
        cmdline.add(attributeName + "," + variableName + ",d,,");
        cmdline.add(m_filename);
        RuntimeDriver.CmdExec(cmdline, FileUtils.splitPath(m_filename)[0]);
        
        
        // As in deleteAttributes, the file is changed first and the in-memory record after.
        if (variableName.equals("global")) {
            m_globals.remove(attributeName);
        }else {
            for (VariableRecord var: m_variables) {
                
                if (var.getName().equals(variableName)) {
                    var.remove(attributeName);
                }
            }
        }
    }
    
    /** Inserts all the attributes that are defined in the passed vector.
     * 
     * 
     * @param attributes A vector containing AttributeRecord objects for all the metadata
     * 		to insert.
     * @return The number of records inserted
     * 
     * @see MetadataComparator, CheckThread
     */
    public int insertAttributes(Vector<AttributeRecord> attributes) throws Exception {
        int changed = 0;
        Vector<String> cmdline = new Vector<String>();
        
        cmdline.add("ncatted");
        cmdline.add("-h");
        
        for (AttributeRecord attribute: attributes) {
            changed++;
            String scope        = attribute.getScope();
            String name         = attribute.getName();
            String type         = attribute.getNCType();
            String value        = attribute.getValue();
            
            // An empty or null value is written as "<undefined>" on the command line. The record
            // stored in memory keeps its own value.
            if (value == null || value.equals("")) value = "<undefined>";
            
            // Every scope must be "global" or a known variable name, or this is null and add
            // throws. Records are stored before ncatted runs, so a failing command leaves them in
            // memory.
            VariableRecord variable = getNamedVariableRecord(scope);
            variable.add(attribute);
            
            cmdline.add("-a");
            // Mode a creates the attribute, or appends to the value of an existing attribute of
            // that name.
            cmdline.add(name + "," + scope + ",a," + type + "," + value);
        }
        
        
        cmdline.add(m_filename);
        
        RuntimeDriver.CmdExec(cmdline, FileUtils.splitPath(m_filename)[0]);
        
        return changed;
    }
    
    /**Inserts an attribute into the metadata of the NetCDF file at the position
     * specified in the AttributeRecord passed as a parameter.  If the position is
     * greater than the current number of attributes, it is simply appended.
     * 
     * @param record the AttributeRecord to insert.  Record must have information
     * 	regarding the positioning of the record, its scope, as well as other metadata.
     * 	
     */
    public void insertAttribute(AttributeRecord record) throws Exception {
        
        String scope = record.getScope();
        String name = record.getName();
        
        int pos = record.getPosition();
        
        // ncatted can only append. To place an attribute mid-list, the attributes behind it are
        // deleted from the file, the new one is appended, and the removed ones are appended again
        // in their old order.
        Vector<AttributeRecord> tempRemoved = new Vector<AttributeRecord>();
        
        // scope must be "global" or a known variable; otherwise this is null and variable.size()
        // throws.
        VariableRecord variable = getNamedVariableRecord(scope);
             
        Vector<String> cmdline = new Vector<String>();
        cmdline.add("ncatted");
        cmdline.add("-h");
        // The first three arguments are reused. setSize(3) cuts the vector back to them after each
        // run.
        cmdline.add("-a");
        
        // One ncatted run per removed attribute. The in-memory list keeps these attributes; only
        // the file loses them.
        for (int i = pos; i < variable.size(); i++) {//temporarily delete the attributes from the insert position on
            
            AttributeRecord attrRec = variable.get(i);
            tempRemoved.add(attrRec);
            
            cmdline.add(attrRec.getName() + "," + scope + ",d,,");
            cmdline.add(m_filename);
            RuntimeDriver.CmdExec(cmdline, FileUtils.splitPath(m_filename)[0]);
            
            cmdline.setSize(3);
        
        }
        
       // insertElementAt accepts any index from 0 to size. A larger position is appended instead,
       // and a negative one throws.
       if ( record.getPosition() <= variable.size() ) 
           variable.insertElementAt(record, record.getPosition());
       else 
           variable.add(record);                      
            
       cmdline.setSize(3);
       cmdline.add(name + "," + scope + ",a," + record.getNCType() + "," + record.getValue());
       cmdline.add(m_filename);
       RuntimeDriver.CmdExec(cmdline, FileUtils.splitPath(m_filename)[0]);
       cmdline.setSize(3);
      
       // Re-appending in their earlier order puts them behind the new attribute in the file.
       for (AttributeRecord a_tmp:  tempRemoved) {
       
           cmdline.add(a_tmp.getName() + "," + a_tmp.getScope() + ",a," + a_tmp.getNCType() + "," + a_tmp.getValue());
           cmdline.add(m_filename);
           RuntimeDriver.CmdExec(cmdline, FileUtils.splitPath(m_filename)[0]);
           cmdline.setSize(3);
       }
    }
    
    /**Moves an attribute in the ordering without changing the value, type,
     * scope, etc.
     * 
     * 
     * @param scope The scope of the variable to which the attribute belongs
     * @param pos1 The current position in the order
     * @param pos2 The new position in the order
     */
    public void moveAttribute(String scope, int pos1, int pos2) throws Exception {
        // pos1 must be a valid index in the scope's list. Name, value, type and scope are kept.
        // The delete runs first, so pos2 is applied once the old entry is gone from the file.
        AttributeRecord record = null;
        VariableRecord var = null;
        
        if (scope.equals("global")) {
            var = m_globals;
            record = m_globals.get(pos1);
        }else {
            var = this.getNamedVariableRecord(scope);
            record = var.elementAt(pos1);
        }
        
        String val = record.getValue();
        String tp = record.getType();
        String name = record.getName();
        
        deleteAttribute(var.getName(), record.getName());
        
        AttributeRecord a_new = new AttributeRecord(name, val, tp, scope, pos2);
        insertAttribute(a_new);
    }
    
    /** Modify the existing attributes of the file according to the values of the passed AttributeRecord's.
     * 
     * 
     * @param attributes The attributes to modify
     * @return The number of attributes modified.
     */
    public int modifyAttributes(Vector<AttributeRecord> attributes) throws Exception {
        int changed = 0;
        Vector<String> cmdline = new Vector<String>();
        
        cmdline.add("ncatted");
        cmdline.add("-h");
        
        // Mode m replaces the value of an existing attribute, and one ncatted call covers all
        // records. The records held in memory are not updated.
        for (AttributeRecord attribute: attributes) {
            String name = attribute.getName();
            String value = attribute.getValue();
            String scope        = attribute.getScope();
            String type         = attribute.getNCType();

            // As in insertAttributes, an empty or null value is sent as "<undefined>".
            if (value == null || value.equals("")) value = "<undefined>";
            
            changed++;
            cmdline.add("-a");
            cmdline.add(name + "," + scope + ",m," + type + "," + value);
        }
        
        
        cmdline.add(m_filename);
        
        RuntimeDriver.CmdExec(cmdline, FileUtils.splitPath(m_filename)[0]);
        
        return changed;
    }
    
    /** Modifies the values of the current attributes to match the values of the passed
     * attribute.
     * 
     * @param record The record whose values will be used to modify the attribute
     */
    public void modifyAttribute(AttributeRecord record) throws Exception{
        String name = record.getName();
        String value = record.getValue();
        String scope        = record.getScope();
        String type         = record.getNCType();
        
        Vector<String> cmdline = new Vector<String>();
        
        cmdline.add("ncatted");
        cmdline.add("-h");
        cmdline.add("-a");
        
        // Unlike modifyAttributes, the value is passed as is, with no "<undefined>" substitution.
        cmdline.add(name + "," + scope + ",m," + type + "," + value);
        
        cmdline.add(m_filename);
        RuntimeDriver.CmdExec(cmdline, FileUtils.splitPath(m_filename)[0]);
        
    }
    
    /** Reorders all the attributes of the current file to correspond with the order of the
     * same file after fremetar processing- this is for a final fix on the file.
     * @throws Exception 
     */
    
    public void reorderAttributes() throws Exception{
        AttributeRecord compRecord;
        
        // Target positions come from metadata read back from the file at m_filename, not from
        // memory.
        GetFileMetadata currentMetadata = new GetFileMetadata(FileUtils.splitPath(m_filename));
        MetadataContainer comparisonContainer = currentMetadata.getMetadata(true);
        PrintUtilities.printOut("Comparison container: ", true, true);
        comparisonContainer.printOut(true, true);
        
        VariableRecord compGlobals = comparisonContainer.getGlobalAttributeList();
        Vector<VariableRecord> compVariables = comparisonContainer.getVariableAttributeList();
        
        // The loops run over copies, since moveAttribute changes the lists they walk.
        for (AttributeRecord record: new Vector<AttributeRecord>(m_globals)) {
            String name = record.getName();
            // Every global name must exist in the read-back metadata. A missing one leaves
            // compRecord null and fails on getPosition.
            compRecord = compGlobals.getNamedAttribute(name);
            
            if (record.getPosition() != compRecord.getPosition()) {
                moveAttribute("global", record.getPosition(), compRecord.getPosition());
            }
        }
        
        for (VariableRecord varRecord: m_variables) {
            VariableRecord compVarRecord = null;
            
            // There is no break, so if names repeat, the last match is used.
            for (VariableRecord test: compVariables) {
                if (test.getName().equals(varRecord.getName())) {
                    compVarRecord = test;
                }
            }
            
            // Unlike globals, a missing variable or attribute raises an Exception that names it.
            if (compVarRecord == null) {
                throw new Exception("Unable to find variable record: " + varRecord.getName() + " in comparison container!");
            } 
            
            for (AttributeRecord record: new Vector<AttributeRecord>(varRecord)) {
                String name = record.getName();
                String scope = record.getScope();
                
                AttributeRecord compAttrRecord = null;
                
                for (AttributeRecord test: compVarRecord) {
                    if (test.getName().equals(name)) {
                        compAttrRecord = test;
                    }
                }
                
                if (compAttrRecord == null) {
                    throw new Exception("Unable to find attribute record: " + name + " in comparison container!");
                }
                
                if (record.getPosition() != compAttrRecord.getPosition()) {
                    // The move uses the scope of the read-back record.
                    moveAttribute(compAttrRecord.getScope(), record.getPosition(), compAttrRecord.getPosition());
                }
            }
        }
    }
    /** Print out the metadata contained therein, delegating to the variable records.
     * Does not print to XML in this case.
     * @param opt indicates if you want to print all the verbose information or condensed
     * version
     * 
     * @see VariableRecord 
     */
    public void printOut(boolean opt) { 
        // Condensed or verbose output, always with force set.
        printOut(opt, true);
    }
    
    /**
     * Prints metadata to the logs.  Allows for both verbose and condensed output when printing.
     * 
     * @param opt whether or not to print verbose info
     * @param force print to logging regardless of XML setting
     * 
     */
    
    public void printOut(boolean opt, boolean force) {
        // The second argument to PrintUtilities is always the inverse of force.
        PrintUtilities.printOut("\n------- " + m_filename + " (" + m_source + ") ------- ", !force, true);
        PrintUtilities.printOut("Global Metadata:", !force, true);
        
        for ( AttributeRecord attrRecord: m_globals ) { 
            // Verbose lines show the type; condensed lines show the position instead.
            if (opt) {
                PrintUtilities.printOut("\t=>type: \"" + attrRecord.getType() + "\"" + "\t:" +
                        attrRecord.getName() + " = \"" + attrRecord.getValue() + "\"", !force, true);
            } else {
                PrintUtilities.printOut("\t" + attrRecord.getPosition() + "\t:" + attrRecord.getName() + " = \"" +
                        attrRecord.getValue() + "\"", !force, true);
            }
        }
        
        PrintUtilities.printOut("\nVariable Metadata:", !force, true);
        
        for (VariableRecord varRecord: m_variables) {
            PrintUtilities.printOut("Variable: " + varRecord.getName(), !force, true);
            
            for(AttributeRecord attrRecord: varRecord) {
                if (opt) {
                    PrintUtilities.printOut("\t=>type: \"" + attrRecord.getType() + "\"" + "\t:" +
                            attrRecord.getName() + " = \"" + attrRecord.getValue() + "\"", !force, true);
                } else {
                    PrintUtilities.printOut("\t" + attrRecord.getPosition() + "\t:" + attrRecord.getName() + " = \"" +
                            attrRecord.getValue() + "\"", !force, true);
                }
            }
        }
        
        PrintUtilities.printOut("------- " + m_filename + " (" + m_source + ") -------\n", !force, true);
        
    }
    
}

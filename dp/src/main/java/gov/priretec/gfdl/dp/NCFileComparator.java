/*
 * Checks the command-line arguments, confirms that both paths exist, and then runs doComparison on
 * the two paths in the order given. doComparison reads each file into a MetadataContainer through
 * GetFileMetadata and prints both in full. It then passes them to MetadataComparator and calls
 * compareMetadata. Argument and file errors end the process with System.exit, while a failure
 * during reading or comparing is only printed.
 */
package gov.priretec.gfdl.dp;

import gov.priretec.gfdl.utils.FileUtils;

import java.io.File;

/**
 * Command-line entry point for nccompare. It reads the metadata of two NetCDF files, prints both,
 * and hands them to MetadataComparator.
 */
public class NCFileComparator {

    public static void main(String[] args) {
        // -h or --help alone prints the long usage and exits 0. Any argument count other than two
        // prints the short form and exits 1.
        if (args.length == 1 && (args[0].equals("-h") || args[0].equals("--help"))) {
            NCFileComparator.printUsage(true);
            // The process stops here, so the argument-count check below never sees a lone help
            // flag.
            System.exit(0);
        }
        
        if (args.length != 2) {
            NCFileComparator.printUsage(false);
            System.exit(1);
        }
        
        // The File objects serve only the existence checks; the raw argument strings are what the
        // comparator receives.
        File f1 = new File(args[0]);
        File f2 = new File(args[1]);
        
        // Both paths must exist before any metadata is read; a missing one exits 1.
        if (!f1.exists()) {
            System.err.println("nccompare - Error - file " + args[0] + " does not exist.");
            System.exit(1);
        }
        
        if (!f2.exists()) {
            System.err.println("nccompare - Error - file " + args[1] + " does not exist.");
            System.exit(1);
        }

        
        NCFileComparator comparator = new NCFileComparator(args[0], args[1]);
        
        try {
        
            comparator.doComparison();
        
        } catch (Exception e){
            // Unlike the argument and file errors, an exception from reading or comparing is
            // printed with its stack trace and main then returns without calling System.exit.
            e.printStackTrace();
        }
        
    }

    
    
    /**
     * The first argument, the basis file, is stored here; the second goes in m_metarFilename.
     */
    String m_cmorFilename;
    String m_metarFilename;
    
    /**
     * Usage goes to standard output, while missing-file errors go to standard error. The verbose
     * form adds the synopsis and the sample output sections; the short form ends with a blank
     * line.
     */
    static void printUsage(boolean verbose) {
        System.out.println("\nUSAGE: nccompare [-h] <basis file> <comparison file>");
        
        if (verbose) {
            System.out.println("\nSYNOPSIS:");
        
            System.out.println("\tnccompare compares the metadata in two NetCDF files and displays the results.");
            System.out.println("\tIt is intended to compare a CMORized NetCDF file to a fremetar output file,");
            System.out.println("\talthough it can perform a comparison between two arbitrary NetCDF files.");
            System.out.println("\n\tThe first filename parameter is used as the basis for comparison, meaning");
            System.out.println("\tthat the comparison results will display metadata from the first file that doesn't");
            System.out.println("\tmatch metadata from the second file.");
            System.out.println("\nEXAMPLE OUTPUT:\n");
            System.out.println("\tMissing attributes:\n" +
                    "\t[10 - global:project_id=IPCC Fourth Assessment - type: String]\n" +
                    "\t[3 - rlds:original_name=lwdn_sfc - type: string]");
            System.out.println("\n\tThe 'Missing attributes' section shows metadata items that are present in the basis file,");
            System.out.println("\tbut missing from the comparison file.");
            System.out.println("\n\tAttributes not tracked:\n"+
                    "\t[0 - global:filename=atmos.040101-040512.lwdn_sfc.nc - type: String]\n"+
                    "\t[13 - global:grid_type=regular - type: String]\n"+
                    "\t[14 - global:gfdl_experiment_name=ESM2M_Control-1860 - type: String] )");
            System.out.println("\n\tThe 'Attributes not tracked' section shows metadata items that are not found in the basis file,");
            System.out.println("\tbut are present in the comparison file.");
            System.out.println("\n\tAttributes to be corrected:\n" +
                    "\t[3 - global:contact=info@lab.example - type: String]\n" +
                    "\t[11 - global:table_id=Table A1 (17 November 2004) - type: String]");
            System.out.println("\n\tThe 'Attributes to be corrected' section shows metadata values from the first file that do not");
            System.out.println("\tmatch the values in the comparison file.");
        } else {
            System.out.println();
        }
        
    }
    
    /**
     * Only stores the two paths; the existence checks happen in main before this is called.
     */
    public NCFileComparator(String ncFile1, String ncFile2) {
        m_cmorFilename = ncFile1;
        m_metarFilename = ncFile2;
    }
    

    public void doComparison() throws Exception{
        
        // Each path is split with FileUtils.splitPath before reading, the same way
        // reorderAttributes in MetadataContainer reads a file back.
        GetFileMetadata cmorMetadata    = new GetFileMetadata(FileUtils.splitPath(m_cmorFilename));
        GetFileMetadata metarMetadata   = new GetFileMetadata(FileUtils.splitPath(m_metarFilename));
        
        // Both files are read with the same flag value, false, whereas reorderAttributes passes
        // true.
        MetadataContainer cmorContainer   = cmorMetadata.getMetadata(false);
        MetadataContainer metarContainer  = metarMetadata.getMetadata(false);
        
        System.out.println("Metadata for CMORized file:");
        // The first argument, true, selects the verbose form that shows each attribute's type
        // rather than its position; the second, true, forces printing.
        cmorContainer.printOut(true, true);
        System.out.println("\nMetadata for fremetarized file:");
        metarContainer.printOut(true, true);
        
        // Argument order matters: the second file's container comes first and the basis file's
        // second.
        MetadataComparator comparator = new MetadataComparator(metarContainer, cmorContainer, true);
        
        // doComparison returns nothing, so whatever the comparison reports comes from
        // compareMetadata itself.
        comparator.compareMetadata();
        
    }
    
}

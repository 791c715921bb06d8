package gov.priretec.gfdl.dp;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import gov.priretec.gfdl.utils.ConsolePasswordField;
import gov.priretec.gfdl.utils.DPLogger;
import gov.priretec.gfdl.utils.FileUtils;
import gov.priretec.gfdl.utils.MD5Checksum;
import gov.priretec.gfdl.utils.PrintUtilities;
import gov.priretec.gfdl.utils.rts.VariableNotFoundException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import ucar.nc2.Attribute;
import ucar.nc2.Variable;

/**
 * FREMetar is intended to iterate through directories, searching for netCDF files with
 * varying degrees of metadata in them. NetCDF files are to be opened and examined, and
 * their metadata will be compared against metadata found in CURATOR.
 */
public class FREMetar {

	// Logger for this class, with console logging enabled.
	public static DPLogger _logger = new DPLogger(FREMetar.class);
	static {
		// Log output goes to both the standard error and standard output streams.
		_logger.logStdErr(true);
		_logger.logStdOut(true);
	}

	// Static Configuration
	static Vector<String> _configuredDirectories = new Vector<String>();
	static Vector<String> _attributeList = new Vector<String>();

	static String _project = "ipcc_ar5";
	static String _configFilename = "";

	static String _dbHost = "dbhost";
	
	static String _dbName = "curator";
	static String _dbUser = "san";
	static String _dbPass = "";
	static boolean _verbose = false;
	static boolean _compareOnly = false;
	static boolean _quiet = false;
	static boolean _doChecksums = false;
	static String _dbURI = "jdbc:mysql://dbhost.example:3306/curator?user=san&password=<PASSWORD>";

	// Counters for the summary printed at the end of the run
	public static RuntimeDiagnostics _diagnostics = new RuntimeDiagnostics();

	// Set by the -t option: only process files whose period
	// (second dot-separated part of the file name) starts with _rangeStart
	static boolean _processRange = false;
	static String _rangeStart = "";

	// CMOR Archive root location...
	public static String _archiveRoot = "/archive/pcmdi/ipcc_ar5/METAR/GFDL";

	// Experiment, Realization and Run IDs set by user input
	public static String _experId = null;
	public static String _realizId = null;
	public static String _runId	= null;
	
	// Constants used for generating Excel Spreadsheet output
	static final int fileCol = 1;
	static final int varCol = 2;
	static final int attrNameCol	= 3;
	static final int attrTypeCol	= 4;
	static final int attrValCol	= 5;

	
	static int oceanSheetRowIndex = 2;
	static int atmosSheetRowIndex = 2;
	static int iceSheetRowIndex = 2;
	static int landSheetRowIndex = 2;
	

	/**
	 * One workbook is shared by the whole run. Its sheets are created in the order Atmos, Ocean,
	 * Land, Ice.
	 */
	static HSSFWorkbook wb = new HSSFWorkbook();
	static HSSFSheet atmosSheet = wb.createSheet("Atmos");
	static HSSFSheet oceanSheet = wb.createSheet("Ocean");
	static HSSFSheet landSheet = wb.createSheet("Land");
	static HSSFSheet iceSheet = wb.createSheet("Ice");

	// Empty first row of each sheet.
	static HSSFRow spacer;
	static HSSFRow row;
	
	static {

		// Makes the beginning of the Excel Spreadsheet look sweet.
		// Each SHEET starts with an empty spacer row.
		spacer = atmosSheet.createRow(0);

		// Creates a row to label each column and assigns the label attributes to a cell.
		row = atmosSheet.createRow(1);
		row.createCell(fileCol).setCellValue(new HSSFRichTextString("Filename"));
		row.createCell(varCol).setCellValue(new HSSFRichTextString("Variable Name"));
		row.createCell(attrNameCol).setCellValue(new HSSFRichTextString("Attrib Name"));
		row.createCell(attrTypeCol).setCellValue(new HSSFRichTextString("Attrib Type"));
		row.createCell(attrValCol).setCellValue(new HSSFRichTextString("Attrib Value"));

		// Moving on to ocean sheet...
		// Makes the beginning of the sheet look sweet too.
		spacer = oceanSheet.createRow(0);

		// Creates a row to label each column and assigns the label attributes to a cell.
		row = oceanSheet.createRow(1);
		row.createCell(fileCol).setCellValue(new HSSFRichTextString("Filename"));
		row.createCell(varCol).setCellValue(new HSSFRichTextString("Variable Name"));
		row.createCell(attrNameCol).setCellValue(new HSSFRichTextString("Attrib Name"));
		row.createCell(attrTypeCol).setCellValue(new HSSFRichTextString("Attrib Type"));
		row.createCell(attrValCol).setCellValue(new HSSFRichTextString("Attrib Value"));

		// Moving on to land sheet...
		// Makes the beginning of the sheet look sweet too.
		spacer = landSheet.createRow(0);

		// Creates a row to label each column and assigns the label attributes to a cell.
		row = landSheet.createRow(1);
		row.createCell(fileCol).setCellValue(new HSSFRichTextString("Filename"));
		row.createCell(varCol).setCellValue(new HSSFRichTextString("Variable Name"));
		row.createCell(attrNameCol).setCellValue(new HSSFRichTextString("Attrib Name"));
		row.createCell(attrTypeCol).setCellValue(new HSSFRichTextString("Attrib Type"));
		row.createCell(attrValCol).setCellValue(new HSSFRichTextString("Attrib Value"));

		// Moving on to ice sheet...
		// Makes the beginning of the sheet look sweet too.
		spacer = iceSheet.createRow(0);

		// Creates a row to label each column and assigns the label attributes to a cell.
		row = iceSheet.createRow(1);
		row.createCell(fileCol).setCellValue(new HSSFRichTextString("Filename"));
		row.createCell(varCol).setCellValue(new HSSFRichTextString("Variable Name"));
		row.createCell(attrNameCol).setCellValue(new HSSFRichTextString("Attrib Name"));
		row.createCell(attrTypeCol).setCellValue(new HSSFRichTextString("Attrib Type"));
		row.createCell(attrValCol).setCellValue(new HSSFRichTextString("Attrib Value"));
	}

	@SuppressWarnings("deprecation")
	private static void printUsageShort() {
		System.out.println("\nUsage: fremetar -d <dir> | --directory <dir> -e <exper_id> | --experid <exper_id> ");
		System.out.println("\t-z <realiz_id> | --realizid <realiz_id> -r <run_id> | --runid <run_id>");
		System.out.println("\n\tOptional Parameters:");
		System.out.println("\t[ -t <time subset> | --time <time subset> ]");
		System.out.println("\t[ -o <output dir> | --output <output dir> ] [ -c <configfile> | --config <configfile> ]");
		System.out.println("\t[ -h | --help ] [ -v | --verbose ] [ -p | --preview ] [ -q | --quiet ]");
		System.out.println("\t[ -s <db server> | --server <db server> ] [ -n <db name> | --name <db name> ]\n");
	}

	@SuppressWarnings("deprecation")
	private static void printUsageLong() {
		System.out.println("Usage:\n");
		System.out.println("  fremetar -d <dir> | --directory <dir> -e <exper_id> | --experid <exper_id>");
		System.out.println("\t-z <realiz_id> | --realizid <realiz_id> -r <run_id> | --runid <run_id>");
		System.out.println("\n\tOptional Parameters:");
		System.out.println("\t[ -o <output dir> | --output <output dir> ] [ -c <configfile> | --config <configfile> ]");
		System.out.println("\t[ -h | --help ] [ -v | --verbose ]  [ -p | --preview ] [ -q | --quiet ]");
		System.out.println("\t[ -s <db server> | --server <db server> ] [ -n <db name> | --name <db name> ]");
		System.out.println("\nSynopsis:\n");
		System.out.println("  -h\t\t | --help\t\t  Displays this message.");
		System.out.println("  -v\t\t | --verbose\t\t  Extra verbosity.");
		System.out.println("  -d <dir>\t | --directory <dir>\t  Directory to start processing model output files. (required)");
		System.out.println("  -e <exper_id>\t | --experid <exper_id>\t  Database ID of experiment. (required)");
		System.out.println("  -z <realiz_id> | --realizid <realiz_id> Database ID of realization. (required)");
		System.out.println("  -r <run_id>\t | --runid <run_id>\t  Database ID of run. (required)");
		System.out.println("  -t <t start>\t | --time <t start>\t  Start processing files at given time range (in the form yyyy[mm[dd[hh]]])");
		System.out.println("  \t\t\t\t\t    If omitted, all files in the configured directory will be processed.");
		System.out.println("  -o <out dir>\t | --output <out dir>\t  Directory to store altered output files. (optional)");
		System.out.println("  -c <configfile>| --config <configfile>  Configuration file containing attributes to compare. (optional)");
		System.out.println("  \t\t\t\t\t    If omitted, all attributes will be processed.");
		System.out.println("  -p\t\t | --preview\t\t  Preview required changes only, don't alter files.");
		System.out.println("  -q\t\t | --quiet\t\t  Run in quiet mode (eg: don't display change summary).");
		System.out.println("  -s <dbserver>\t | --server <dbserver>\t  Use specified database server. (optional)");
		System.out.println("  -n <dbname>\t | --name <dbname>\t  Use specified database. (optional)");
		System.out.println("");
	}

	@SuppressWarnings("deprecation")
	public static void main(String[] args) throws Exception {


		//	 Directories and the files in them that will be processed.
		//	 Hashtable definition is as follows:
		//	 	K - work directory
		//	 	V - list of files within the work directory
		Hashtable<String, Vector<String> > pthflnmDict = new Hashtable<String, Vector<String> >();

		// print help message or execute
		if (args.length == 0) {
			printUsageShort();
			System.exit(-1);
		} else {
			// The array size must equal the number of entries assigned below.
			LongOpt[] longopts = new LongOpt[14];
			longopts[0] = new LongOpt("help", LongOpt.NO_ARGUMENT, null, 'h');
			longopts[1] = new LongOpt("verbose", LongOpt.NO_ARGUMENT, null, 'v');
			longopts[2] = new LongOpt("directory", LongOpt.REQUIRED_ARGUMENT, null, 'd');
			longopts[3] = new LongOpt("config", LongOpt.REQUIRED_ARGUMENT, null, 'c');
			longopts[4] = new LongOpt("preview", LongOpt.NO_ARGUMENT, null, 'p');
			longopts[5] = new LongOpt("quiet", LongOpt.NO_ARGUMENT, null, 'q');
			longopts[6] = new LongOpt("server", LongOpt.REQUIRED_ARGUMENT, null, 's');
			longopts[7] = new LongOpt("name", LongOpt.REQUIRED_ARGUMENT, null, 'n');
			longopts[8] = new LongOpt("output", LongOpt.REQUIRED_ARGUMENT, null, 'o');
			longopts[9] = new LongOpt("experid", LongOpt.REQUIRED_ARGUMENT, null, 'e');
			longopts[10] = new LongOpt("realizid", LongOpt.REQUIRED_ARGUMENT, null, 'z');	
			longopts[11] = new LongOpt("runid", LongOpt.REQUIRED_ARGUMENT, null, 'r');
			longopts[12] = new LongOpt("time", LongOpt.REQUIRED_ARGUMENT, null, 't');
			longopts[13] = new LongOpt("write", LongOpt.NO_ARGUMENT, null, 'w');
			// The leading '-' in the option string makes non-option arguments come back as a code
			// that no case handles, so they are ignored. A letter followed by ':' takes an
			// argument. The final true lets long options also be given with a single dash.
			Getopt getopt = new Getopt("fremetar", args, "-hvpqwd:o:c:s:n:e:z:r:t:", longopts, true);

			int opt;
			while ((opt = getopt.getopt()) != -1) {
				String arg;
				switch (opt) {
				case 'h':
					// help option
					printUsageLong();
					System.exit(0);
					break;

				//
				// Call the static setVerbose method
				// on the root print utilities class
				// to get the level of diagnostic output
				// we're expecting.
				case 'v':
					_verbose = true;
					PrintUtilities.setVerbose(true);
					break;
					// directory option
				case 'd':
					arg = getopt.getOptarg();
					// Rejecting a value that starts with "-" catches a missing argument where the
					// next option was taken as the value. For example, "-d -e 5" would otherwise
					// use "-e" as the directory.
					if (arg.startsWith("-")) {
						printUsageShort();
						System.exit(0);
						break;
					}
					// Check to see if what user specified is a directory
					File dir = new File(arg);
					if (!dir.isDirectory()) {
						_logger.log(DPLogger._STDERR, "Error - directory does not exist: "+arg);
						System.exit(1);
						break;
					}
					_configuredDirectories.addElement(arg);
					break;
					// configuration option
				case 'c':
					arg = getopt.getOptarg();
					if (arg.startsWith("-")) {
						printUsageShort();
						System.exit(0);
						break;
					}
					// Check to see if what user specified is a file
					File file = new File(arg);
					if (!file.isFile()) {
						_logger.log(DPLogger._STDERR, "Error - configuration file does not exist: "+arg);
						System.exit(1);
						break;
					}
					_configFilename = arg;
					break;
				case 'p':
					// preview mode, don't alter files
					_compareOnly = true;
					break;
				case 'q':
					// quiet, no change summary report
					_quiet = true;
					break;
				case 'w':
					// Checksums are currently disabled, so this option has no effect.
					_doChecksums = true;
					_doChecksums = false;
					break;
				case 'n':
					// sets name of database to utilize
					arg = getopt.getOptarg();
					if (arg.startsWith("-")) {
						printUsageShort();
						System.exit(0);
						break;
					}
					_dbName = arg;
					break;
				case 's':
					// sets database server to utilize
					arg = getopt.getOptarg();
					if (arg.startsWith("-")) {
						printUsageShort();
						System.exit(0);
						break;
					}
					_dbHost = arg;
					break;
				case 'o':
					// Location for outputs:
					arg = getopt.getOptarg();
					if (arg.startsWith("-")) {
						printUsageShort();
						System.exit(0);
						break;
					}
					// Made absolute, since the tools that edit the copies run in the copy's directory.
					_archiveRoot = new File(arg).getAbsolutePath();
					break;
				case 'e':
					// Experiment ID
					arg = getopt.getOptarg();
					if (arg.startsWith("-")) {
						printUsageShort();
						System.exit(0);
						break;
					}
					_experId = arg;
					break;
				case 'z':
					// Realization ID
					arg = getopt.getOptarg();
					if (arg.startsWith("-")) {
						printUsageShort();
						System.exit(0);
						break;
					}
					_realizId = arg;
					break;
				case 'r':
					// Run ID
					arg = getopt.getOptarg();
					if (arg.startsWith("-")) {
						printUsageShort();
						System.exit(0);
						break;
					}
					_runId = arg;
					break;
				case 't':
					// Start of the time range to process
					arg = getopt.getOptarg();
					if (arg.startsWith("-")) {
						printUsageShort();
						System.exit(0);
						break;
					}
					_processRange = true;
					_rangeStart = arg;

					break;
				case ':':
					printUsageShort();
					_logger.log(DPLogger._STDERR, "fremetar - Error - Specify the top-level directory using -d or --directory.");
					System.exit(1);
					break;
				} //switch(opt)
			} // while getopt

			// required fields check
			if (_experId==null || _realizId==null || _runId==null) {
				_logger.log(DPLogger._STDERR, "fremetar - Error - You must specify the experiment database identifiers using the -e, -z and -r options.");
				printUsageShort();
				System.exit(1);
			}

			// Read configuration file, if specified
			if (!_configFilename.equals("")) {
				// The configuration is read only after every option is parsed, so the position of
				// -c on the command line does not matter.
				readConfiguration();
			}

			// If no directory(s) given, print usage info
			// and exit with error status
			if (_configuredDirectories.size() == 0) {

				printUsageShort();
				_logger.log(DPLogger._STDERR, "fremetar - Error - You must specify the top-level directory using -d or --directory.");
				System.exit(1);
			}

			// Gather database username and password
			if(!(_dbHost.contains("dbhost") || _dbHost.contains("data1"))) {
				try {
					System.out.print("Enter DB username for " + _dbHost + ": ");
					StringBuffer userBuf = new StringBuffer("");
					int ch;
					// Input is read one byte at a time up to the newline or the end of input. Trimming
					// afterwards also drops a trailing '\r'.
					while((ch = System.in.read()) != '\n' && ch != -1) {
						userBuf.append((char) ch);
					}

					_dbUser = userBuf.toString().trim();

					ConsolePasswordField pwdField = new ConsolePasswordField();
					_dbPass = pwdField.getPassword("Password: ");

				} catch (IOException e) {
					e.printStackTrace();
					_logger.log(DPLogger._STDERR, "fremetar - Error - Unhandled error parsing db username and password.");
				}
			}

			// Initial file processor loop. Processes each directory and gathers
			// a list of files
			// (within the directory) that need to be checked against the
			// database.
			//
			// The files (along with their directory) are stored inside pthflnmDict.
			for (int i = 0; i < _configuredDirectories.size(); i++) {
				Vector<String> flVec = new Vector<String>();

				String val = _configuredDirectories.elementAt(i);

				// The configured directory itself is split into parent and name, and that name is
				// added to the parent's list. StartProcessing later keeps only entries that are
				// regular files, so the entry is dropped there.
				String[] pth_flnm = parseFileName(val);
				// getFileTree fills and returns the same table that is passed in.
				pthflnmDict=getFileTree(val, pthflnmDict);

				// Now let's add the files in this directory to the vector
				if (pthflnmDict.containsKey(pth_flnm[0])) {
					// This Vector is the one already stored in the table, so the add below also
					// changes the stored list in place.
					flVec = pthflnmDict.get(pth_flnm[0]);
				}
				flVec.add(pth_flnm[1]);
				pthflnmDict.put(pth_flnm[0], flVec);
			}
		}

		//
		// Compares the metadata in each gathered file
		// with the metadata in CURATOR.
		//
		StartProcessing(pthflnmDict);

	}

	// Search through the directory tree and grab all work files
	//
	// pthflnmDict is the hashtable where we'll store the working directory and files
	// upper_dir is the directory we start with
	private static Hashtable<String, Vector<String> > getFileTree(String upper_dir, Hashtable<String, Vector<String> > pthflnmDict) throws Exception {
		String pthflnm = "";
		File dir = new File(upper_dir);
		// The canonical path is used so that keys match the canonical parent paths that
		// parseFileName produces.
		String pth = dir.getCanonicalPath();
		Vector<String> flVec = new Vector<String>();
		String[] flArr = dir.list();

		if (flArr==null) {
			// Nothing found in this directory, so let's not keep processing it.
			return pthflnmDict;
		}

		// Loops through all the files inside of the directory and validates them.
		for (int i=0; i < flArr.length; i++) {
			Vector<String> fileVec = new Vector<String>();
			pthflnm = pth + "/" + flArr[i];

			// Skip anything under 20yr or 100yr directories.
			if (pthflnm.contains("100yr") || pthflnm.contains("20yr")) {
				continue;
			}

			File fl = new File(pthflnm);
			if (fl.isDirectory()) {
				String pth_local = fl.getCanonicalPath();
				pthflnmDict=getFileTree(pth_local, pthflnmDict);
			} else {

				// Not a link: keep .nc files (only those in range if -t was given).
				if(fl.getAbsolutePath().equals(fl.getCanonicalPath())) {
					if(fl.getName().endsWith(".nc")) {
						
						if(_processRange) {
							String[] pathParts = FileUtils.splitPath(fl.getAbsolutePath());
							String[] filenameParts = pathParts[1].split("\\.");
							// The period is the second dot-separated part of the name. For
							// "x.198001-198912.nc" it is "198001-198912", so -t 1980 or -t 198001
							// keeps the file and -t 1981 skips it. For "abc.nc" the period is
							// "nc".
							String period = filenameParts[1];

							if(period.startsWith(_rangeStart)) {
								flVec.add(flArr[i]);
							} else {
								PrintUtilities.printOut("Skipping out-of-range file: " + fl.getAbsolutePath(), true, true);
							}

						} else	{ // Process all files (not just those in given range)
							flVec.add(flArr[i]);
						}
					} else {
						PrintUtilities.printOut("Skipping file: " + fl.getAbsolutePath(), true, true);
					}
				} else {

					// It's a link: file it under the directory it resolves to.
					String[] pathAndName = parseFileName(pthflnm);

					if(pathAndName[1].endsWith(".nc")) {
						if(_processRange) {
							String[] pathParts = FileUtils.splitPath(fl.getAbsolutePath());
							String[] filenameParts = pathParts[1].split("\\.");
							String period = filenameParts[1];

							if(period.startsWith(_rangeStart)) {
								if (pthflnmDict.containsKey(pathAndName[0])) {
									fileVec = pthflnmDict.get(pathAndName[0]);
								} else {
									fileVec.removeAllElements();
								}

								fileVec.add(flArr[i]);
								pthflnmDict.put(pathAndName[0], fileVec);
							} else {
								PrintUtilities.printOut("Skipping out-of-range file: " + fl.getAbsolutePath(), true, true);
							}
						} else { // Process all files (not just those in given range)
							if (pthflnmDict.containsKey(pathAndName[0])) {
								fileVec = pthflnmDict.get(pathAndName[0]);
							} else {
								fileVec.removeAllElements();
							}

							fileVec.add(flArr[i]);
							pthflnmDict.put(pathAndName[0], fileVec);
						}
					} else {
						PrintUtilities.printOut("Skipping file: " + pthflnm, true, true);
					}
				}
				
			}
		}

		// Only directories with at least one kept .nc file get a key. This put replaces any list
		// already filed for pth, for example by a link elsewhere that resolved into this
		// directory.
		if (flVec.size() > 0) {
			pthflnmDict.put(pth, flVec);
		}
		return pthflnmDict;
	}

	// Returns a two-element string array, where [0] is the path and [1] is the file name of a given path.
	private static String[] parseFileName(String nm) throws Exception {
		File fl = new File(nm);
		String pthnm = fl.getCanonicalPath();
		String slash = "/";
		// The path is split on '/', not on File.separator.
		int pos = pthnm.lastIndexOf(slash);
		String pth = pthnm.substring(0, pos);
		String flnm = fl.getName();
		String[] pth_flnm = { pth, flnm };
		return pth_flnm;
	}

	//
	// Start processing the directories and files.
	//
	// We do so by assigning the k and v (pth and flVec) from Hashtable pthflnmDict to variables.
	//
	private static void StartProcessing(Hashtable<String, Vector<String> > pthflnmDict) throws Exception {

		// Used to record the archive location of each processed directory
		GetDBMetadata _dbMetadata = new GetDBMetadata(pthflnmDict);

		// Hashtable enumeration has no defined order, so directories are processed in no
		// particular sequence.
		for (Enumeration<String> keys = pthflnmDict.keys(); keys.hasMoreElements();) {
			String pth = keys.nextElement();

			Vector<String> flVec = pthflnmDict.get(pth);

			String cmorLocation = null;

			for (int i = 0; i < flVec.size(); i++) {
				String flnm = flVec.get(i);

				File f = new File(pth + "/" + flnm);
				if (f.isFile()) {
					
					PrintUtilities.printOut("\n-- Processing file: " + pth + "/" + flnm);
					// Any repaired file in the directory sets the location; a later file that
					// matches or is skipped leaves it as it is.
					String fileLocation = processFile(pth, flnm);
					if (fileLocation != null) cmorLocation = fileLocation;
					PrintUtilities.printOut("-- Finished processing file: " + pth + "/" + flnm);

				}
			}

			// We're done with that directory of files!
			// Add the location to the db for Curator
			if(cmorLocation != null) {
				// addFileLocation runs at most once per directory, and only when a file there was
				// repaired.
				PrintUtilities.printOut("-- Updating archive location entry in Curator for this experiment.");
				_dbMetadata.addFileLocation(cmorLocation);
			}
		}

		// We're done!
		PrintUtilities.printOut("\n-- Finished processing all files.");
		PrintUtilities.printOut("\n\n-- Summary of work performed:");
		if(_compareOnly) {
			PrintUtilities.printOut("\t* PREVIEW MODE ENABLED, NO FILES CHANGED *");
		}
		
		_diagnostics.printDiagnostics();
	}

	//
	// Get file metadata, then get database metadata, then compare
	// if they match that's good - if not, repair file data.
	//
	// NOTE: if no database metadata is found, skip the file.
	//
	private static String processFile(String path, String filename) {
		// This is counted before any skip, so processed equals repaired plus skipped plus failed
		// files.
		_diagnostics._processed++;
		
		String outputDirectory = null;

		try {
			String[] fileParts = { path, filename };

			GetDBMetadata _dbMetadata = new GetDBMetadata();

			List<MetadataContainer> dbMetadataContainers = null;

			try {
				// On VariableNotFoundException the containers stay null, and the check below skips
				// the file.
				dbMetadataContainers = _dbMetadata.getMetadata(fileParts);
			} catch (VariableNotFoundException e) {
				_logger.log(DPLogger._INFO, e.getLocalizedMessage());
				PrintUtilities.printOut("-- " + e.getLocalizedMessage() + " - skipping file.", false, true);
				_diagnostics._skippedNotInDatabase++;
				// Each skipped variable name is recorded only once, however many files lack it.
				if(!_diagnostics.m_skippedVarnames.contains(e.getVarName())) {
					_diagnostics.m_skippedVarnames.add(e.getVarName());
				}
			}

			// No database metadata for this file: skip it
			if(dbMetadataContainers == null || dbMetadataContainers.size()==0) {
				// Skipped files return null, so they never set an archive location.
				return outputDirectory;
			}

			PrintUtilities.printOut("\nDatabase Metadata:", true, true);
			for (MetadataContainer dbMC : dbMetadataContainers) {
				dbMC.printOut(false);
			}

			GetFileMetadata GetFMd = new GetFileMetadata(fileParts);

			MetadataContainer MCFl;

			if(GetFMd == null) {
				_logger.log(DPLogger._STDERR, "fremetar - Error - Unable to open NetCDF file: " + fileParts[0] + "/" + fileParts[1]);
				_diagnostics._skippedFileErrors++;
				return outputDirectory;
			}

			// Get Metadata of FILE
			MCFl = GetFMd.getMetadata(true);

			PrintUtilities.printOut("\nNC File Metadata Contents:", true, true);
			MCFl.printOut(false);

			// Get compared containers for matching variables
			for (MetadataContainer dbMetadata : dbMetadataContainers) {
				// The file metadata is reread for every database container, so each comparison
				// sees the file as the previous repair left it.
				MCFl = GetFMd.getMetadata(true);
				MetadataComparator comparator = new MetadataComparator(MCFl, dbMetadata, false);

				// Metadata comparison results
				// Note: i_res being 1 means the file already matches the database
				int i_res = comparator.compareMetadata();
				// A match with any container returns at once. Containers after it are neither
				// compared nor repaired, and no location is recorded.
				if (i_res == 1) {
					PrintUtilities.printOut("File metadata matches database: " + fileParts[0] + "/" + fileParts[1] + "\n", false, true);
					_diagnostics._skippedMetadataAlreadyMatches++;
					return outputDirectory;
				} else if (!_compareOnly) {
					comparator.repairMetadata();

					// determine model and experiment name
					String model = MCFl.getModelOutputFile().getModel();
					String expName = MCFl.getModelOutputFile().getExperiment();

					// Determine where files will be stored in CMOR
					outputDirectory = _archiveRoot + File.separator + model + File.separator + expName;

					// Increment our repaired count
					_diagnostics._repaired++;
				} else {
					PrintUtilities.printOut("Preview mode, not altering files.", false, true);
				}

				if (!_quiet) {
					PrintUtilities.printOut("\nDone synchronizing metadata, summary follows:", false, true);
					dbMetadata.printOut(false,true);
					// The file is opened again so the summary shows its contents after repair.
					GetFileMetadata summaryFileData = new GetFileMetadata(FileUtils.splitPath(MCFl.getFilename()));
					MetadataContainer summaryContainer = summaryFileData.getMetadata(false);
					summaryContainer.printOut(false,true);
				}

				// Perform a checksum if requested
				if (_doChecksums){
					PrintUtilities.printOut("Computing MD5 checksum...", false, true);
					String checksum = MD5Checksum.checksum(fileParts[0] + "/" + fileParts[1]);

					long lFileSizeBytes = new File(fileParts[0] + "/" + fileParts[1]).length();

					// This default is kept only if no report line matches the file name.
					String modifiedTime = "1970-01-01";

					PrintUtilities.printOut("\t" + checksum + "\t" + fileParts[1], true, true);
					if (_compareOnly) {
						PrintUtilities.printOut("Preview mode, not updating checksum_report or database.");
						// In preview mode, a checksum run returns null instead of the output
						// directory.
						return null;
					} else {
						PrintUtilities.printOut("Updating checksum_report...\n", true, true);
					}

					// Rewrites the line for this file in the checksum_report of the file's directory
					File reportFile = new File(fileParts[0]+"/checksum_report");

					if(!reportFile.exists()) {
						PrintUtilities.printOut(fileParts[0]+"/checksum_report - File not found, skipping checksum.", false, true);
						return outputDirectory;
					}

					String line = "";
					String fileContents = "";
					BufferedReader reader = new BufferedReader(new FileReader(reportFile));

					for(line = reader.readLine(); line != null; line = reader.readLine()) {
						// This is a substring match, so every line containing the name is
						// rewritten. "a.nc" also matches a line for "aa.nc".
						if(line.contains(fileParts[1])) {

							long timestamp = new File(fileParts[0] + "/" + fileParts[1]).lastModified();

							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(timestamp);
							int year = cal.get(Calendar.YEAR);
							// Calendar months run from 0 to 11.
							int month = cal.get(Calendar.MONTH)+1; //.get() starts with zero
							int day = cal.get(Calendar.DAY_OF_MONTH);
							int hour = cal.get(Calendar.HOUR_OF_DAY); // returns in 24 hour format
							int minute = cal.get(Calendar.MINUTE);
							int second = cal.get(Calendar.SECOND);
							String monthStr = ((month<10) ? ("0" + month) : ("" + month));
							String dayStr = ((day<10) ? ("0" + day) : ("" + day));
							String hourStr = ((hour<10) ? ("0" + hour) : ("" + hour));
							String minuteStr = ((minute<10) ? ("0" + minute) : ("" + minute));
							String secondStr = ((second<10) ? ("0" + second) : ("" + second));


							// The report format is yyyy_MM_dd__HH_mm and stops at minutes.
							// modifiedTime uses yyyy-MM-dd HH:mm:ss. Both use the default time
							// zone, and each field below 10 gets a leading zero, so 7 becomes
							// "07".
							String reportTimestamp = year + "_" + monthStr + "_" + dayStr + "__" + hourStr + "_" + minuteStr;
							modifiedTime = year + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr + ":" + secondStr;

							String canonicalizedDir = new File(fileParts[0]).getCanonicalPath();
							String newline = reportTimestamp + "\t" + canonicalizedDir + "\t" + fileParts[1] + "\t" + checksum;
							// The whole report is buffered and then written back over the
							// original. Unmatched lines are kept as they were, and every line ends
							// with "\n".
							fileContents += newline+ "\n";
						} else {
							fileContents += line + "\n";
						}
					}
					reader.close();

					BufferedWriter writer = new BufferedWriter(new FileWriter(reportFile));
					writer.write(fileContents);
					writer.close();
				} else {
					PrintUtilities.printOut("Skipping checksum...", false, true);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			_diagnostics._skippedFileErrors++;
		}

		return outputDirectory;
	}



	private static void readConfiguration() throws Exception {
		BufferedReader reader = new BufferedReader(new FileReader(_configFilename));
		String line = "";

		while ((line = reader.readLine()) != null) {
			// Lines that are blank or start with '#' after trimming are ignored. Entries are
			// stored trimmed, so the lookups below must use exact trimmed names.
			if (line.trim().startsWith("#") || line.trim().equals("")) {
				continue;
			}
			_attributeList.add(line.trim());
		}
		reader.close();
	}

	public static boolean attributeListContains(String attrib) {
		// If attributeList is empty, we default to return true
		if(_attributeList.size() == 0) { return true; }

		return _attributeList.contains(attrib);
	}

	@SuppressWarnings({ "deprecation"})
	public static void logFilenameToExcel(String[] filename) {

		HSSFSheet sheet = null;
		
		// Will send the file metadata to the proper sheet
		if (filename[0].contains("atmos")) {
			sheet = atmosSheet;
		} else if (filename[0].contains("ocean")) {
			sheet = oceanSheet; 
		} else if (filename[0].contains("land")) {
			sheet = landSheet;
		} else if (filename[0].contains("ice")) {
			sheet = iceSheet;
		}
		// A path that names none of the four realms has no sheet, so nothing is logged.
		if (sheet == null) return;
		// This adds a blank row before the filename row. After the two header rows getLastRowNum()
		// is 1, so the first file's blank row is row 2 and its name is in row 3.
		sheet.createRow(sheet.getLastRowNum() + 1);

		HSSFRow fnRow = sheet.createRow(sheet.getLastRowNum()+1);
		fnRow.createCell(fileCol).setCellValue(new HSSFRichTextString(filename[0] + "/" + filename[1]));

	}

	@SuppressWarnings({ "deprecation"})
	public static void logVariableToExcel(String[] filename, Variable v) {

		// Get attribute list
		List<Attribute> varAttrs = v.getAttributes();
		HSSFSheet sheet = null;

		// Will send variable metadata to the proper sheet
		if (filename[0].contains("atmos")) {
			sheet = atmosSheet;
		} else if (filename[0].contains("ocean")) {
			sheet = oceanSheet; 
		} else if (filename[0].contains("land")) {
			sheet = landSheet;
		} else if (filename[0].contains("ice")) {
			sheet = iceSheet;
		}
		// A path that names none of the four realms has no sheet, so nothing is logged.
		if (sheet == null) return;
		// Variable rows continue from the sheet's last row, so they follow the filename row logged
		// for the same file.
		HSSFRow varNameRow = sheet.createRow(sheet.getLastRowNum()+1);
		varNameRow.createCell(varCol).setCellValue(new HSSFRichTextString(v.getName()));
			
		for (Attribute attr : varAttrs) {

			HSSFRow	attrRow = sheet.createRow(sheet.getLastRowNum()+1);
			attrRow.createCell(attrNameCol).setCellValue(new HSSFRichTextString(attr.getName()));
			attrRow.createCell(attrTypeCol).setCellValue(new HSSFRichTextString(attr.getDataType().toString()));
			if (attr.getDataType().isString())
			{
				attrRow.createCell(attrValCol).setCellValue(new HSSFRichTextString(attr.getStringValue()));
			}
			else
			{
				// Non-string attributes are stored as numeric cells, so integer values appear as
				// doubles.
				attrRow.createCell(attrValCol).setCellValue(attr.getNumericValue().doubleValue());
			}

		}
		
		// Leaves a blank row before each new entry for easier reading.
		sheet.createRow(sheet.getLastRowNum() + 1);
		
	}


	public static void saveSpreadsheet() {

		try { 

			// The workbook is written to the current working directory and replaces any existing
			// file with that name.
			FileOutputStream xlsOutput = new FileOutputStream("VariableMetadata.xls");
			wb.write(xlsOutput);
			xlsOutput.close();
		}
		
		catch (Exception e) { 
			e.printStackTrace();
		}
	}

}

/*
 * Runs FREMetar end to end against the Curator test database. Before each test, setUp reloads the
 * database and writes a t_ref file under data/pp/atmos/ts/monthly/1yr. Most tests start FREMetar
 * in a child JVM on the test classpath, answer its user name and password prompts on standard
 * input, and check the printed summary, the ncdump of the archived copy and the CMOR_dir column.
 * One test calls FREMetar's private StartProcessing through reflection instead, and one calls
 * GetDBMetadata.updateChecksum directly.
 */
package gov.priretec.gfdl.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FREMetarTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * setUp reassigns these for each test.
	 */
	Connection db;
	File data;
	File archive;
	File v1;

	/**
	 * Builds a file with lat, an unlimited time, and one float variable carrying long_name, units
	 * and cell_methods, plus the globals title, institution and grid_type. value fills the
	 * variable's first data cell, so files that differ only in value have different data.
	 */
	static String cdl(String var, int value) {
		return "netcdf t {\ndimensions:\n lat = 2 ;\n time = UNLIMITED ;\nvariables:\n"
				+ " double lat(lat) ;\n  lat:units = \"degrees_N\" ;\n"
				+ " double time(time) ;\n  time:units = \"days since 1980-01-01\" ;\n"
				+ " float " + var + "(time, lat) ;\n  " + var + ":long_name = \"Temperature\" ;\n  " + var + ":units = \"K\" ;\n"
				+ "  " + var + ":cell_methods = \"time: mean\" ;\n"
				+ " :title = \"old title\" ;\n :institution = \"Test Lab\" ;\n :grid_type = \"regular\" ;\n"
				+ "data:\n lat = 10, 20 ;\n time = 15 ;\n " + var + " = " + value + ", 281 ;\n}\n";
	}

	@Before
	public void setUp() throws Exception {
		db = NcTestSupport.loadCurator();
		data = tmp.newFolder("data");
		// The archive directory is not created here; several tests assert that it is absent to
		// show that nothing was written.
		archive = new File(tmp.getRoot(), "archive");
		makeFile(280);
		// The path where the tests expect the first version of the repaired copy.
		v1 = new File(archive, "CM2/expA/monthly/atmos/tas/r1i1/v1/tas_Amon_CM2_expA_r1i1_198001-198012.nc");
	}

	void makeFile(int value) throws Exception {
		NcTestSupport.ncgen(new File(data, "pp/atmos/ts/monthly/1yr"), "atmos.198001-198012.t_ref.nc", cdl("t_ref", value));
	}

	/** The test experiment's ids */
	static final List<String> IDS = Arrays.asList("-e", "1", "-z", "rz1", "-r", "run1");

	/** Runs fremetar on the test experiment as a user does. */
	String fremetar(String... options) throws Exception {
		// The three id options always come first, followed by the caller's options.
		List<String> args = new ArrayList<String>(IDS);
		args.addAll(Arrays.asList(options));
		return fremetar(0, System.getenv("PATH"), args);
	}

	/** Runs fremetar with this PATH, answering the user name and password prompt. */
	String fremetar(int exitCode, String path, List<String> options) throws Exception {
		// The child uses the same java binary and class path as the test. The fixed -d, -s, -n and
		// -o options come before the caller's options.
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"gov.priretec.gfdl.dp.FREMetar", "-d", data.getPath(),
				"-s", NcTestSupport.DB_HOST, "-n", NcTestSupport.DB_NAME, "-o", archive.getPath()));
		cmd.addAll(options);
		// The child's working directory is the temporary root. Standard error is merged into the
		// output, so messages such as DimensionRenameException show in the returned text.
		ProcessBuilder builder = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true);
		builder.environment().put("PATH", path);
		Process p = builder.start();
		// Closing the stream after the two lines ends the child's standard input.
		// ConsolePasswordField reads from standard input when there is no console, which is how
		// these lines answer the prompts.
		try (OutputStream in = p.getOutputStream()) {
			in.write((NcTestSupport.DB_USER + "\n" + NcTestSupport.DB_PASS + "\n").getBytes());
		}
		// All output is read before waitFor so the child cannot stall on a full pipe. The output
		// also serves as the message when the exit code assertion fails.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, exitCode, p.waitFor());
		return out;
	}

	/**
	 * Reads CMOR_dir for env1, which is null until a run records it. The test rows are expected to
	 * contain env1, since rs.next is not checked.
	 */
	String cmorDir() throws Exception {
		ResultSet rs = db.createStatement().executeQuery("SELECT CMOR_dir FROM Platform_Environment WHERE environ_id='env1'");
		rs.next();
		return rs.getString(1);
	}

	@Test
	public void repairsACopyIntoTheArchive() throws Exception {
		// Here -o is given twice, the second time as a relative name. With the child's working
		// directory at the temporary root, both name the same directory.
		String out = fremetar("-o", archive.getName());

		assertTrue(out, out.contains("Files repaired: 1"));
		String dump = NcTestSupport.run("ncdump", "-h", v1.getPath());
		assertTrue(dump, dump.contains("float tas(time, lat)"));
		assertTrue(dump, dump.contains("tas:long_name = \"Near-Surface Air Temperature\""));
		assertTrue(dump, dump.contains("tas:standard_name = \"air_temperature\""));
		assertTrue(dump, dump.contains(":title = \"CM2 model output\""));
		assertTrue(dump, dump.contains(":source = \"CM2 output for CMIP5\""));
		assertTrue(dump, dump.contains(":tracking_id = ") && dump.contains(":creation_date = "));
		assertFalse(dump, dump.contains("grid_type"));
		assertFalse(dump, dump.contains("cell_methods"));
		// A successful repair records the experiment directory under the archive as CMOR_dir.
		assertEquals(new File(archive, "CM2/expA").getPath(), cmorDir());
	}

	@Test
	public void missingIdentifiersStopTheRun() throws Exception {
		// Passing no ids makes the child exit with code 1, and it must not create the archive.
		String out = fremetar(1, System.getenv("PATH"), Arrays.asList());
		assertTrue(out, out.contains("You must specify the experiment database identifiers"));
		assertFalse(archive.exists());
	}

	@Test
	public void failedPressureConversionIsNotARepair() throws Exception {
		// Replacing degrees_N with hPa gives lat pressure units, so a pressure conversion is
		// needed.
		NcTestSupport.ncgen(new File(data, "pp/atmos/ts/monthly/1yr"), "atmos.198001-198012.t_ref.nc",
				cdl("t_ref", 280).replace("degrees_N", "hPa"));
		// Removing every PATH directory that holds ncap makes the conversion command impossible to
		// start. The file must then count as a file error, not a repair.
		String noNcap = Arrays.stream(System.getenv("PATH").split(":"))
				.filter(dir -> !new File(dir, "ncap").exists()).collect(Collectors.joining(":"));
		String out = fremetar(0, noNcap, IDS);
		assertTrue(out, out.contains("DimensionRenameException"));
		assertTrue(out, out.contains("Files repaired: 0"));
		assertTrue(out, out.contains("Files skipped, file errors: 1"));
	}

	@Test
	public void locationIsRecordedWhenALaterFileIsSkipped() throws Exception {
		// t_ref comes first and precip second, and precip is a variable the test database does not
		// define. _archiveRoot is set by hand because no command line is parsed, and captureOut
		// keeps the run's output out of the test log.
		File dir = new File(data, "pp/atmos/ts/monthly/1yr");
		NcTestSupport.ncgen(dir, "atmos.198001-198012.precip.nc", cdl("precip", 1));
		Hashtable<String, Vector<String>> files = new Hashtable<String, Vector<String>>();
		files.put(dir.getPath(), new Vector<String>(Arrays.asList("atmos.198001-198012.t_ref.nc", "atmos.198001-198012.precip.nc")));
		FREMetar._archiveRoot = archive.getPath();
		Method start = FREMetar.class.getDeclaredMethod("StartProcessing", Hashtable.class);
		start.setAccessible(true);
		NcTestSupport.captureOut(() -> start.invoke(null, files));
		assertEquals(new File(archive, "CM2/expA").getPath(), cmorDir());
	}

	@Test
	public void newVersionOnlyWhenTheDataChanges() throws Exception {
		// The first run writes v1. A second run on unchanged data must not create a v2 directory.
		// makeFile(290) then changes the first data value, so the third run must write v2 with a
		// different tracking_id.
		fremetar();
		String again = fremetar();
		File v2 = new File(v1.getPath().replace("/v1/", "/v2/"));
		assertTrue(again, again.contains("Files revised (new version): 0"));
		assertFalse(v2.getParentFile().exists());

		makeFile(290);
		String changed = fremetar();
		assertTrue(changed, changed.contains("Files revised (new version): 1"));
		assertNotEquals(trackingId(v1), trackingId(v2));
	}

	/**
	 * Returns the text from ":tracking_id = " up to the next ';', label included. That is enough
	 * to tell two versions apart.
	 */
	String trackingId(File f) throws Exception {
		String dump = NcTestSupport.run("ncdump", "-h", f.getPath());
		int at = dump.indexOf(":tracking_id = ");
		return dump.substring(at, dump.indexOf(';', at));
	}

	@Test
	public void previewWritesNothing() throws Exception {
		// Preview mode prints the planned corrections but must leave the archive uncreated and
		// CMOR_dir null.
		String out = fremetar("-p");
		assertTrue(out, out.contains("Attributes to be corrected"));
		assertTrue(out, out.contains("PREVIEW MODE ENABLED"));
		assertFalse(archive.exists());
		assertNull(cmorDir());
	}

	@Test
	public void variableMissingFromCuratorIsSkippedAndNamed() throws Exception {
		// precip is not defined for project ipcc_ar5 in the test database. It is counted and named
		// as skipped, while t_ref in the same directory is still repaired.
		NcTestSupport.ncgen(new File(data, "pp/atmos/ts/monthly/1yr"), "atmos.198001-198012.precip.nc", cdl("precip", 1));
		String out = fremetar();
		assertTrue(out, out.contains("Variable: precip is not specified for project 'ipcc_ar5'"));
		assertTrue(out, out.contains("Files skipped, not in database: 1"));
		assertTrue(out, out.contains("-precip"));
		assertTrue(out, out.contains("Files repaired: 1"));
	}

	@Test
	public void updateChecksumWritesTheFileRow() throws Exception {
		// The test rows are expected to link this path and name to the OutDataFiles row f1, whose
		// size, checksum and time_modif are then read back. The time comes back as a string with a
		// trailing ".0".
		new GetDBMetadata().updateChecksum("/archive/expA/pp", "atmos.198001-198012.t_ref.nc",
				"0123456789abcdef0123456789abcdef", 1234, "2026-01-02 03:04:05");
		ResultSet rs = db.createStatement().executeQuery("SELECT size_b, checksum, time_modif FROM OutDataFiles WHERE file_id='f1'");
		rs.next();
		assertEquals(1234, rs.getLong(1));
		assertEquals("0123456789abcdef0123456789abcdef", rs.getString(2));
		assertEquals("2026-01-02 03:04:05.0", rs.getString(3));
	}
}

package gov.priretec.gfdl.dp;

import gov.priretec.gfdl.utils.DatabaseConnectionFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the tests: NetCDF files made from CDL with ncgen, tool output, captured standard
 * output, and the Curator test database that .ci/run creates.
 */
public class NcTestSupport {
	static final String DB_HOST = "127.0.0.1";
	static final String DB_NAME = "curatortest";
	static final String DB_USER = "curatortest";
	static final String DB_PASS = "curatortest";

	/** Writes the CDL text to dir/name.cdl and makes dir/name with ncgen. */
	static File ncgen(File dir, String name, String cdl) throws Exception {
		dir.mkdirs();
		File cdlFile = new File(dir, name + ".cdl");
		Files.writeString(cdlFile.toPath(), cdl);
		File nc = new File(dir, name);
		run("ncgen", "-o", nc.getPath(), cdlFile.getPath());
		return nc;
	}

	/** Runs a command and returns its standard output; fails on a non-zero exit. */
	static String run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) throw new AssertionError(String.join(" ", cmd) + " failed:\n" + out);
		return out;
	}

	interface Job {
		void run() throws Exception;
	}

	/** Runs the job and returns what it printed to standard output. */
	static String captureOut(Job job) throws Exception {
		PrintStream saved = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			job.run();
		} finally {
			System.setOut(saved);
		}
		return buf.toString();
	}

	/**
	 * Recreates the schema from curator.sql, loads the test rows, and points FREMetar's settings
	 * at the test database and experiment.
	 */
	static Connection loadCurator() throws Exception {
		Connection c = DatabaseConnectionFactory.getConnection(DB_HOST, DB_NAME, DB_USER, DB_PASS);
		String schema = Files.readString(Paths.get("src/main/sql/curator.sql"));
		String rows = new String(NcTestSupport.class.getResourceAsStream("/curator-rows.sql").readAllBytes());
		try (Statement st = c.createStatement()) {
			Matcher m = Pattern.compile("CREATE TABLE (\\w+)").matcher(schema);
			while (m.find()) {
				st.execute("DROP TABLE IF EXISTS " + m.group(1));
			}
			for (String sql : (schema + rows).replaceAll("(?m)^--.*$", "").split(";")) {
				if (!sql.isBlank()) st.execute(sql);
			}
		}
		FREMetar._dbHost = DB_HOST;
		FREMetar._dbName = DB_NAME;
		FREMetar._dbUser = DB_USER;
		FREMetar._dbPass = DB_PASS;
		FREMetar._experId = "1";
		FREMetar._realizId = "rz1";
		FREMetar._runId = "run1";
		return c;
	}
}

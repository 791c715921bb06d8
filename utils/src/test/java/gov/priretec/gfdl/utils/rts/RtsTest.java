/*
 * Checks that Runtime, Platform and Source read their settings from FRE XML elements, parsed here
 * from inline strings. Each test builds one object from a root element and asserts on its
 * attributes, child text and nested elements.
 */
package gov.priretec.gfdl.utils.rts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class RtsTest {

	/**
	 * Parses with a default DocumentBuilderFactory and returns the root element, which the
	 * constructors take.
	 */
	static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
	}

	@Test
	public void runtimeRegressionsAndRuns() throws Exception {
		// Two regressions by label; restarts holds two run elements, read in document order.
		Runtime runtime = new Runtime(parse("<runtime>"
				+ "<regression label=\"basic\"><run days=\"8\" months=\"0\" npes=\"30\" runTimePerJob=\"00:30:00\"/></regression>"
				+ "<regression label=\"restarts\"><run days=\"4\" months=\"1\" npes=\"60\" overrideParams=\"dt=900\"/>"
				+ "<run days=\"2\" months=\"2\" npes=\"90\"/></regression></runtime>"));

		assertEquals(2, runtime.getRegressions().size());
		Regression restarts = runtime.getRegression("restarts");
		assertEquals(2, restarts.getRegressionRuns().size());
		// Days come back as a string while months and npes are parsed to ints.
		assertEquals("4", restarts.getRegressionRuns().get(0).getDays());
		assertEquals(1, restarts.getRegressionRuns().get(0).getMonths());
		assertEquals(60, restarts.getRegressionRuns().get(0).getNpes());
		// overrideParams is exposed as getOverrides and runTimePerJob as getRuntime.
		assertEquals("dt=900", restarts.getRegressionRuns().get(0).getOverrides());
		assertEquals("00:30:00", runtime.getRegression("basic").getRegressionRuns().get(0).getRuntime());
		// An unknown label gives null rather than an exception.
		assertNull(runtime.getRegression("missing"));
	}

	@Test
	public void platformSettings() throws Exception {
		Platform platform = new Platform("ncrc.intel", parse("<platform name=\"ncrc.intel\" class=\"gfdl\">"
				+ "<directory type=\"root\">/home/u</directory><directory type=\"work\">/work/u</directory>"
				+ "<csh>module load netcdf</csh><property name=\"FMS\" value=\"xanadu\"/>"
				+ "<mkmfTemplate file=\"intel.mk\"/><mkmfTemplate type=\"debug\" file=\"intel-debug.mk\"/></platform>"));

		assertEquals("ncrc.intel", platform.getName());
		assertEquals("gfdl", platform.getPlatformClass());
		// Directories are keyed by their type attribute.
		assertEquals("/work/u", platform.getDirectories().get("work"));
		assertEquals("module load netcdf", platform.getCsh());
		// An mkmfTemplate without a type is the release template; type debug selects the debug
		// one.
		assertEquals("intel.mk", platform.getReleaseMkmf());
		assertEquals("intel-debug.mk", platform.getDebugMkmf());
	}

	@Test
	public void sourceSettings() throws Exception {
		Source source = new Source(parse("<source versionControl=\"cvs\" root=\"/home/fms/cvs\">"
				+ "<codeBase version=\"riga\">fms/shared</codeBase></source>"));

		assertEquals("cvs", source.getVersionControl());
		assertEquals("/home/fms/cvs", source.getVersionControlRoot());
		// The codeBase child supplies both its text and its version attribute.
		assertEquals("fms/shared", source.getCodeBase());
		assertEquals("riga", source.getCodeBaseVersion());
	}
}

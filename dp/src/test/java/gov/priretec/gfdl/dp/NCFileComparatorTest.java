/*
 * Runs NCFileComparator.main on two ncgen files with the basis file first. The printed report is
 * cut into its missing, not tracked and corrected sections by their headings, and each section is
 * checked for records in AttributeRecord's toString form.
 */
package gov.priretec.gfdl.dp;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NCFileComparatorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * globals is inserted just before the data section, and longName sets tas's long_name.
	 */
	static String cdl(String globals, String longName) {
		return "netcdf f {\ndimensions:\n lat = 2 ;\nvariables:\n float tas(lat) ;\n"
				+ "  tas:long_name = \"" + longName + "\" ;\n  tas:units = \"K\" ;\n"
				+ globals + "data:\n tas = 280, 281 ;\n}\n";
	}

	@Test
	public void nccompareListsMissingUntrackedAndIncorrectAttributes() throws Exception {
		// project_id exists only in basis, so it is missing. grid_type exists only in other, so it
		// is untracked and must appear once. title and long_name differ, so they are corrected to
		// basis values. institution is equal and must not be listed.
		File basis = NcTestSupport.ncgen(tmp.getRoot(), "basis.nc", cdl(
				" :title = \"basis run\" ;\n :project_id = \"CMIP5\" ;\n :institution = \"Lab\" ;\n", "Air Temperature"));
		File other = NcTestSupport.ncgen(tmp.getRoot(), "other.nc", cdl(
				" :title = \"other run\" ;\n :institution = \"Lab\" ;\n :grid_type = \"regular\" ;\n", "Temperature"));

		String out = NcTestSupport.captureOut(() ->
				NCFileComparator.main(new String[] { basis.getPath(), other.getPath() }));

		// The substrings assume the headings print in this order. A missing heading makes indexOf
		// return -1 and substring throw.
		String missing = out.substring(out.indexOf("Missing attributes"), out.indexOf("Attributes not tracked"));
		String untracked = out.substring(out.indexOf("Attributes not tracked"), out.indexOf("Attributes to be corrected"));
		String corrected = out.substring(out.indexOf("Attributes to be corrected"));
		assertTrue(out, missing.contains("[1 - global:project_id=CMIP5 - type: String]"));
		assertTrue(out, untracked.trim().endsWith("[2 - global:grid_type=regular - type: String]"));
		assertTrue(out, untracked.indexOf("grid_type") == untracked.lastIndexOf("grid_type"));
		// Global attributes print with type "String" and variable attributes with "string", as the
		// report gives them.
		assertTrue(out, corrected.contains("[0 - global:title=basis run - type: String]"));
		assertTrue(out, corrected.contains("[0 - tas:long_name=Air Temperature - type: string]"));
		assertTrue(out, !corrected.contains("institution"));
	}
}

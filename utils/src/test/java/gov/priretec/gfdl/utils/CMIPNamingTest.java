/*
 * Checks parsing of CMIP5 archive paths into their fields, building DRS output paths and choosing
 * version numbers, copying a model output file, and mapping model domains to CMIP realms and CMOR
 * tables. File tests use a JUnit temporary folder, apart from the copy test, which builds its
 * source under the working directory.
 */
package gov.priretec.gfdl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CMIPNamingTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The run 3 and realization 1 come from the r3i1p1 directory, and the variable from the file
	 * name, so it is cl and not the tas directory.
	 */
	static final String CMIP5_FILE = "/archive/CMIP5/output/ESM2M/rcp26/monthly/atmos/tas/r3i1p1/atmos.195101-195112.cl.nc";

	@Test
	public void modelOutputFileParsesACMIP5Path() throws Exception {
		ModelOutputFile f = new ModelOutputFile(CMIP5_FILE);
		assertEquals("rcp26", f.getExperiment());
		assertEquals("monthly", f.getAveraging());
		assertEquals(3, f.getRun());
		assertEquals(1, f.getRealization());
		assertEquals("atmos", f.getDomain());
		assertEquals("195101-195112", f.getPeriod());
		assertEquals("cl", f.getVariable());
		assertEquals("nc", f.getExtension());
	}

	/**
	 * Dropping the tas and r3i1p1 directories leaves too few for the parser.
	 */
	@Test(expected = FilenameFormatException.class)
	public void pathWithTooFewDirectoriesIsRefused() throws Exception {
		new ModelOutputFile("/archive/CMIP5/output/GFDL/rcp26/monthly/atmos/atmos.195101-195112.cl.nc");
	}

	/**
	 * The file name has only three dot-separated fields because the leading domain is missing.
	 */
	@Test(expected = FilenameFormatException.class)
	public void filenameWithoutFourFieldsIsRefused() throws Exception {
		new ModelOutputFile("/archive/CMIP5/output/GFDL/rcp26/monthly/atmos/tas/r3i1p1/195101-195112.cl.nc");
	}

	@Test
	public void drsPathAndVersions() throws Exception {
		ModelOutputFile f = new ModelOutputFile(CMIP5_FILE);
		String drs = FileUtils.getDRSPath(f, "atmos", "Amon");
		// The DRS path keeps the %version% placeholder, shortens r3i1p1 to r3i1, and joins
		// variable, table, model, experiment, ensemble and period in the file name.
		assertEquals("ESM2M/rcp26/monthly/atmos/cl/r3i1/%version%/cl_Amon_ESM2M_rcp26_r3i1_195101-195112.nc", drs);

		String root = tmp.getRoot().getPath() + "/";
		// No version directory exists yet, so the first version is 1.
		assertEquals(1, FileUtils.determineOutputVersionNumber(root + drs));
		for (String v : new String[] { "v1", "v2" }) {
			File versioned = new File(root + drs.replace("%version%", v));
			versioned.getParentFile().mkdirs();
			versioned.createNewFile();
		}
		// With v1 and v2 present, the next version is 3.
		assertEquals(3, FileUtils.determineOutputVersionNumber(root + drs));
		assertEquals(2, FileUtils.getOutputVersionNumber(root + drs.replace("%version%", "v2")));
	}

	@Test
	public void smartCopyTakesARelativeSource() throws Exception {
		// A relative path that is still deep enough for ModelOutputFile to parse, which is the
		// case this test covers.
		File dir = new File("CMIP5/output/ESM2M/rcp26/monthly/atmos/tas/r3i1p1");
		dir.mkdirs();
		try {
			File source = new File(dir, "atmos.195101-195112.cl.nc");
			Files.writeString(source.toPath(), "data");
			File copy = new File(tmp.getRoot(), "copy.nc");
			FileUtils.smartCopy(new ModelOutputFile(source.getPath()), copy.getPath());
			assertEquals("data", Files.readString(copy.toPath()));
		} finally {
			// Removes the tree from the working directory even when the copy fails.
			FileUtils.recursiveDelete(new File("CMIP5"));
		}
	}

	@Test
	public void realmNames() {
		assertEquals("aerosol", ModelRealmToCMIPRealm.getRealm("atmos_aer"));
		assertEquals("ocnBgchem", ModelRealmToCMIPRealm.getRealm("ocean_topaz"));
		assertEquals("atmos", ModelRealmToCMIPRealm.getRealm("atmos_month"));
		assertEquals("landIce", ModelRealmToCMIPRealm.getRealm("land_ice"));
		assertEquals("land", ModelRealmToCMIPRealm.getRealm("land_month"));
		assertEquals("seaIce", ModelRealmToCMIPRealm.getRealm("ice"));
		assertEquals("other", ModelRealmToCMIPRealm.getRealm("other"));
		assertEquals("ocnBgchem", ModelRealmToCMIPRealm.getCMIPRealm("2_1"));
		assertEquals("atmos", ModelRealmToCMIPRealm.getCMIPRealm("99"));
		assertEquals("3_4", ModelRealmToCMIPRealm.getGFDLDomainId("landIce"));
		// atmosChem gives the string -1 rather than null.
		assertEquals("-1", ModelRealmToCMIPRealm.getGFDLDomainId("atmosChem"));
	}

	@Test
	public void cmorTablesForADomain() {
		ModelToCMORTableMap map = new ModelToCMORTableMap();
		// Table names come back lower-case in a fixed order; an unknown domain gives null.
		assertEquals(Arrays.asList("oyr", "oclim", "omon", "da", "oimon", "3hr"), map.getTablesFor("ocean_topaz"));
		assertEquals(true, map.getTablesFor("atmos").contains("amon"));
		assertNull(map.getTablesFor("seaice"));
	}
}

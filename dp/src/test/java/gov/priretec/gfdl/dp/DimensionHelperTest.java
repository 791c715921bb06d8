/*
 * Makes a small NetCDF file with ncgen, reads its metadata, and runs
 * DimensionHelper.renameDimensions against a database container to which nothing is added. It then
 * checks the rewritten file through ncdump.
 */
package gov.priretec.gfdl.dp;

import static org.junit.Assert.assertTrue;

import gov.priretec.gfdl.utils.FileUtils;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DimensionHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void latitudeIsRenamedAndHectopascalsBecomePascals() throws Exception {
		// yc carries units "degrees_N" and pfull carries "hPa". The assertions expect yc to become
		// lat with its values 10, 20 kept, and pfull to be scaled 850 to 85000 and 500 to 50000
		// with units Pa and long_name untouched.
		File file = NcTestSupport.ncgen(tmp.getRoot(), "dims.nc", "netcdf dims {\ndimensions:\n"
				+ " yc = 2 ;\n pfull = 2 ;\nvariables:\n double yc(yc) ;\n  yc:units = \"degrees_N\" ;\n"
				+ " double pfull(pfull) ;\n  pfull:long_name = \"pressure\" ;\n  pfull:units = \"hPa\" ;\n"
				+ " float ta(pfull, yc) ;\n  ta:units = \"K\" ;\n"
				+ "data:\n yc = 10, 20 ;\n pfull = 850, 500 ;\n ta = 1, 2, 3, 4 ;\n}\n");
		MetadataContainer fileMetadata = new GetFileMetadata(FileUtils.splitPath(file.getPath())).getMetadata(false);
		MetadataContainer dbMetadata = new MetadataContainer(file.getPath(), "db", "variable");

		// renameDimensions changes the file on disk, so the result is checked by dumping the file
		// again rather than through the containers.
		new DimensionHelper(fileMetadata, dbMetadata).renameDimensions();

		String dump = NcTestSupport.run("ncdump", file.getPath());
		assertTrue(dump, dump.contains("double lat(lat)") && dump.contains("lat = 10, 20"));
		assertTrue(dump, dump.contains("pfull:long_name = \"pressure\" ;"));
		assertTrue(dump, dump.contains("pfull:units = \"Pa\" ;"));
		assertTrue(dump, dump.contains("pfull = 85000, 50000"));
	}
}

/*
 * Logs one file and one of its variables through FREMetar's static spreadsheet methods, saves the
 * workbook, and reopens it with POI to check which sheet, row and column each value landed in.
 */
package gov.priretec.gfdl.dp;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.nc2.NetcdfFile;

public class ExcelExportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void atmosVariableGoesToTheAtmosSheet() throws Exception {
		// The file sits under a pp/atmos directory, and the assertions expect its rows on the
		// Atmos sheet while the Ocean sheet stays at last row index 1.
		File dir = new File(tmp.getRoot(), "pp/atmos");
		File file = NcTestSupport.ncgen(dir, "atmos.1980.t_ref.nc", "netcdf a {\ndimensions:\n lat = 1 ;\n"
				+ "variables:\n float t_ref(lat) ;\n  t_ref:units = \"K\" ;\n  t_ref:missing_value = -1.f ;\n"
				+ "data:\n t_ref = 280 ;\n}\n");
		String[] parts = { dir.getPath(), file.getName() };

		NetcdfFile nc = NetcdfFile.open(file.getPath());
		// The filename is logged before the variable, giving row 3 for the path, row 4 for the
		// variable and rows 5 and 6 for units and missing_value in file order. The NetcdfFile is
		// closed before the workbook is saved.
		FREMetar.logFilenameToExcel(parts);
		FREMetar.logVariableToExcel(parts, nc.findVariable("t_ref"));
		nc.close();
		FREMetar.saveSpreadsheet();

		// The workbook is read from VariableMetadata.xls in the current working directory and
		// deleted at the end, so a later run starts without it.
		File xls = new File("VariableMetadata.xls");
		try (FileInputStream in = new FileInputStream(xls); HSSFWorkbook wb = new HSSFWorkbook(in)) {
			HSSFSheet sheet = wb.getSheet("Atmos");
			assertEquals(file.getPath(), sheet.getRow(3).getCell(FREMetar.fileCol).getStringCellValue());
			assertEquals("t_ref", sheet.getRow(4).getCell(FREMetar.varCol).getStringCellValue());
			assertEquals("units", sheet.getRow(5).getCell(FREMetar.attrNameCol).getStringCellValue());
			assertEquals("String", sheet.getRow(5).getCell(FREMetar.attrTypeCol).getStringCellValue());
			assertEquals("K", sheet.getRow(5).getCell(FREMetar.attrValCol).getStringCellValue());
			assertEquals("missing_value", sheet.getRow(6).getCell(FREMetar.attrNameCol).getStringCellValue());
			// missing_value is expected as a numeric cell holding -1.0, while units is a string
			// cell of type "String".
			assertEquals(-1.0, sheet.getRow(6).getCell(FREMetar.attrValCol).getNumericCellValue(), 0);
			assertEquals(1, wb.getSheet("Ocean").getLastRowNum());
		}
		xls.delete();
	}
}

/*
 * Edits a real NetCDF file through MetadataContainer's methods and reads it back with a fresh
 * GetFileMetadata after each step, checking attribute order, values and types. Before each test,
 * makeFile writes tas with a1 to a4 and the globals title, institution and grid_type. It also
 * reads the container the edits go through.
 */
package gov.priretec.gfdl.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import gov.priretec.gfdl.utils.FileUtils;
import gov.priretec.gfdl.utils.netcdf.AttributeRecord;
import gov.priretec.gfdl.utils.netcdf.VariableRecord;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MetadataContainerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File file;
	MetadataContainer container;

	@Before
	public void makeFile() throws Exception {
		file = NcTestSupport.ncgen(tmp.getRoot(), "edit.nc", "netcdf edit {\ndimensions:\n lat = 2 ;\n"
				+ "variables:\n float tas(lat) ;\n  tas:a1 = \"one\" ;\n  tas:a2 = \"two\" ;\n"
				+ "  tas:a3 = \"three\" ;\n  tas:a4 = \"four\" ;\n"
				+ " :title = \"old\" ;\n :institution = \"Lab\" ;\n :grid_type = \"regular\" ;\n"
				+ "data:\n tas = 1, 2 ;\n}\n");
		// The container's edit methods change the file on disk, which is why the tests read the
		// file again instead of inspecting this object.
		container = read();
	}

	/**
	 * Each call builds a new reader, so the result reflects the file as it is now.
	 */
	MetadataContainer read() throws Exception {
		return new GetFileMetadata(FileUtils.splitPath(file.getPath())).getMetadata(false);
	}

	/** The scope's attributes as read back from the file, "name=value" in file order. */
	String attributes(String scope) throws Exception {
		// Global attributes are reached under the scope name "global".
		VariableRecord rec = read().getNamedVariableRecord(scope);
		Vector<String> out = new Vector<String>();
		for (AttributeRecord a : rec) out.add(a.getName() + "=" + a.getValue());
		return String.join(" ", out);
	}

	@Test
	public void singleAttributeEdits() throws Exception {
		// Position 2 places the new attribute before a3: a1 a2 mid a3 a4.
		container.insertAttribute(new AttributeRecord("mid", "new", "string", "tas", 2));
		assertEquals("a1=one a2=two mid=new a3=three a4=four", attributes("tas"));

		// Moving index 0 to 3 removes a1, leaving a2 mid a3 a4, then inserts it at index 3: a2 mid
		// a3 a1 a4.
		container.moveAttribute("tas", 0, 3);
		assertEquals("a2=two mid=new a3=three a1=one a4=four", attributes("tas"));

		// The delete works by scope and name. The modify targets title by name, with the type
		// spelled "String".
		container.deleteAttribute("global", "grid_type");
		container.modifyAttribute(new AttributeRecord("title", "new title", "String", "global", 0));
		assertEquals("title=new title institution=Lab", attributes("global"));
	}

	@Test
	public void repairStepsEditSeveralAttributesAndCountThem() throws Exception {
		// Each batch returns how many records it applied, 2 here. The deletes run first, so source
		// follows title and institution, and valid_max follows a1 a2 a3.
		assertEquals(2, container.deleteAttributes(new Vector<AttributeRecord>(Arrays.asList(
				new AttributeRecord("grid_type", "regular", "String", "global", 2),
				new AttributeRecord("a4", "four", "string", "tas", 3)))));
		assertEquals(2, container.insertAttributes(new Vector<AttributeRecord>(Arrays.asList(
				new AttributeRecord("source", "model", "string", "global", 3),
				new AttributeRecord("valid_max", "350.5", "float", "tas", 4)))));
		assertEquals(2, container.modifyAttributes(new Vector<AttributeRecord>(Arrays.asList(
				new AttributeRecord("title", "new title", "string", "global", 0),
				new AttributeRecord("a1", "uno", "string", "tas", 0)))));

		assertEquals("title=new title institution=Lab source=model", attributes("global"));
		assertEquals("a1=uno a2=two a3=three valid_max=350.5", attributes("tas"));
		// The float type must survive the write, so valid_max is read back as "float" rather than
		// as a string.
		assertEquals("float", read().getNamedVariableRecord("tas").getNamedAttribute("valid_max").getType());
	}

	@Test
	public void readingMetadataClosesTheFile() throws Exception {
		GetFileMetadata reader = new GetFileMetadata(FileUtils.splitPath(file.getPath()));
		reader.getMetadata(false);
		// Each entry in /proc/self/fd links to a file this process has open. None may point at the
		// test file once getMetadata returns, and a second read must still work.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath());
		}
		assertEquals("title", reader.getMetadata(false).getGlobalAttributeList().get(0).getName());
	}

	@Test
	public void reorderAttributesFollowsTheContainer() throws Exception {
		// Loads the test database and FREMetar's settings before reorderAttributes runs.
		NcTestSupport.loadCurator();
		file = NcTestSupport.ncgen(tmp.getRoot(), "atmos.198001-198012.t_ref.nc", FREMetarTest.cdl("t_ref", 280));
		MetadataContainer c = new MetadataContainer(file.getPath(), "nc", "variable");
		c.addGlobal(new AttributeRecord("institution", "Test Lab", "String", "global", 0));
		c.addGlobal(new AttributeRecord("title", "old title", "String", "global", 1));
		NcTestSupport.captureOut(() -> c.reorderAttributes());
		// The container lists only institution and title, in that order. The file's grid_type,
		// which the container does not hold, comes first, followed by the container's order.
		assertEquals("grid_type=regular institution=Test Lab title=old title", attributes("global"));
	}
}

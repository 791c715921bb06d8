/*
 * Checks the three results of MetadataComparator.compareMetadata on hand-built containers. They
 * are 1 when file and database agree, 0 when a shared attribute's value differs, and -1 when an
 * attribute is missing on either side. Other tests check that FREMetar._attributeList narrows the
 * comparison and that the constructor refuses the containers in the wrong order.
 */
package gov.priretec.gfdl.dp;

import static org.junit.Assert.assertEquals;

import gov.priretec.gfdl.utils.MetadataContainerException;
import gov.priretec.gfdl.utils.netcdf.AttributeRecord;
import gov.priretec.gfdl.utils.netcdf.VariableRecord;

import org.junit.Test;

public class MetadataComparatorTest {

	/** A container with globals title and institution, and variable tas with its units. */
	static MetadataContainer container(String source, String title, String units) {
		MetadataContainer c = new MetadataContainer("/tmp/x.nc", source, "variable");
		if (title != null) c.addGlobal(new AttributeRecord("title", title, "string", "global", 0));
		c.addGlobal(new AttributeRecord("institution", "Lab", "string", "global", 1));
		VariableRecord tas = new VariableRecord("tas");
		tas.add(new AttributeRecord("units", units, "string", "tas", 0));
		c.addVariable(tas);
		return c;
	}

	static int compare(MetadataContainer file, MetadataContainer db) throws Exception {
		int[] res = new int[1];
		// The one-element array carries the result out of the lambda, which cannot assign a local
		// variable. Everything the comparator prints is captured and discarded.
		NcTestSupport.captureOut(() -> res[0] = new MetadataComparator(file, db, false).compareMetadata());
		return res[0];
	}

	@Test
	public void matchingContainersGiveOne() throws Exception {
		assertEquals(1, compare(container("nc", "run", "K"), container("db", "run", "K")));
	}

	@Test
	public void differingValuesGiveZero() throws Exception {
		assertEquals(0, compare(container("nc", "old", "K"), container("db", "run", "K")));
		assertEquals(0, compare(container("nc", "run", "degC"), container("db", "run", "K")));
	}

	@Test
	public void missingOrExtraAttributesGiveMinusOne() throws Exception {
		assertEquals(-1, compare(container("nc", null, "K"), container("db", "run", "K")));
		assertEquals(-1, compare(container("nc", "run", "K"), container("db", null, "K")));
	}

	@Test
	public void onlyTheConfiguredAttributesAreCompared() throws Exception {
		MetadataContainer db = container("db", "run", "K");
		db.getNamedVariableRecord("tas").add(new AttributeRecord("standard_name", "air_temperature", "string", "tas", 1));
		// _attributeList is shared static state. With only "title" in it, the differing units and
		// the extra standard_name are ignored, so the result is 1. Clearing it in finally keeps
		// later tests from comparing only title.
		FREMetar._attributeList.add("title");
		try {
			assertEquals(1, compare(container("nc", "run", "degC"), db));
		} finally {
			FREMetar._attributeList.clear();
		}
	}

	/**
	 * The constructor must throw when the container given first is the database one.
	 */
	@Test(expected = MetadataContainerException.class)
	public void databaseContainerFirstIsRefused() throws Exception {
		new MetadataComparator(container("db", "run", "K"), container("nc", "run", "K"), false);
	}
}

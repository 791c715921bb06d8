package gov.priretec.gfdl.utils.netcdf;

/**
 * A NetCDF dimension's name, and whether it only serves as a dimension bound.
 */
public class DimensionRecord implements Cloneable {
	private String m_name;
	private boolean m_bound = false;

	public DimensionRecord(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public boolean isDimensionBound() {
		return m_bound;
	}

	public void setBound(boolean bound) {
		m_bound = bound;
	}

	@Override
	public DimensionRecord clone() {
		DimensionRecord copy = new DimensionRecord(m_name);
		copy.setBound(m_bound);
		return copy;
	}
}

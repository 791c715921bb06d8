package gov.priretec.gfdl.utils.netcdf;

import java.util.Vector;

/**
 * The attributes of one NetCDF variable (or of the globals), in file order.
 */
public class VariableRecord extends Vector<AttributeRecord> {
	private static final long serialVersionUID = 1L;

	private String m_name;
	/** The project's name for the variable; null until set */
	private String m_outerName;

	public VariableRecord(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getOuterName() {
		return m_outerName;
	}

	public void setOuterName(String outerName) {
		m_outerName = outerName;
	}

	/**
	 * @return the first attribute with this name, or null
	 */
	public AttributeRecord getNamedAttribute(String name) {
		for (AttributeRecord rec : this) {
			if (rec.getName().equals(name)) return rec;
		}
		return null;
	}

	/**
	 * Removes the first attribute with this name.
	 * 
	 * @return true if one was removed
	 */
	public boolean remove(String name) {
		return remove(getNamedAttribute(name));
	}

	@Override
	public VariableRecord clone() {
		VariableRecord copy = new VariableRecord(m_name);
		copy.setOuterName(m_outerName);
		for (AttributeRecord rec : this) {
			copy.add(rec.clone());
		}
		return copy;
	}
}

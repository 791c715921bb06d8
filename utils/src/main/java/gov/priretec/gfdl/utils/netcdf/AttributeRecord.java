package gov.priretec.gfdl.utils.netcdf;

/**
 * One NetCDF attribute: its name, value, type, scope ("global" or the variable's name) and
 * position among the attributes of that scope.
 */
public class AttributeRecord implements Cloneable {
	private String m_name;
	private String m_value;
	/** The type name as the source gives it, e.g. "String", "float", or a Curator attribute_type */
	private String m_type;
	private String m_scope;
	private int m_position;

	public AttributeRecord(String name, String value, String type, String scope, int position) {
		m_name = name;
		m_value = value;
		m_type = type;
		m_scope = scope;
		m_position = position;
	}

	public AttributeRecord(AttributeRecord copy) {
		this(copy.m_name, copy.m_value, copy.m_type, copy.m_scope, copy.m_position);
	}

	public String getName() {
		return m_name;
	}

	public String getValue() {
		return m_value;
	}

	public void setValue(String value) {
		m_value = value;
	}

	public String getType() {
		return m_type;
	}

	public String getScope() {
		return m_scope;
	}

	public void setScope(String scope) {
		m_scope = scope;
	}

	public int getPosition() {
		return m_position;
	}

	/**
	 * The ncatted type code for this attribute's type, in any case; strings, chars and unknown
	 * types are written as characters.
	 */
	public String getNCType() {
		String type = (m_type == null) ? "" : m_type.toLowerCase();
		if (type.equals("float")) return "f";
		if (type.equals("double")) return "d";
		if (type.equals("int")) return "l";
		if (type.equals("short")) return "s";
		if (type.equals("byte")) return "b";
		return "c";
	}

	/**
	 * Two records are equal when name and value match; type, scope and position are ignored.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof AttributeRecord)) return false;
		AttributeRecord rec = (AttributeRecord) other;
		return java.util.Objects.equals(m_name, rec.m_name) && java.util.Objects.equals(m_value, rec.m_value);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(m_name, m_value);
	}

	@Override
	public AttributeRecord clone() {
		return new AttributeRecord(this);
	}

	@Override
	public String toString() {
		// For example "[10 - global:project_id=IPCC Fourth Assessment - type: String]".
		return "[" + m_position + " - " + m_scope + ":" + m_name + "=" + m_value + " - type: " + m_type + "]";
	}
}

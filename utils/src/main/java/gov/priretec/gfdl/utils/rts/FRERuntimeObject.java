package gov.priretec.gfdl.utils.rts;

import java.util.HashMap;
import java.util.Map;

/**
 * A named element of an FRE XML file, with the properties given to it.
 */
public class FRERuntimeObject {
    private String m_name;
    private Map<String, String> m_properties = new HashMap<String, String>();

    public FRERuntimeObject(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    public void setProperty(String name, String value) {
        m_properties.put(name, value);
    }
}

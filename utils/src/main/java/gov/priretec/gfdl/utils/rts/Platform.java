/*
 * Builds one platform's settings from an XML element. The constructor passes the element to
 * parseXml, which reads its class attribute and walks its children to fill the directory map, the
 * csh text, the release and debug mkmf template names and inherited properties. Getters expose
 * these values, and toString prints them.
 */
package gov.priretec.gfdl.utils.rts;

import gov.priretec.gfdl.utils.XMLUtils;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Platform extends FRERuntimeObject {
    /**
     * Directory paths keyed by each directory element's type attribute; if a type repeats, the
     * last path read is kept.
     */
    private Map<String, String> m_directories = new HashMap<String, String>();
    private String m_csh;
    private String m_class;
    private String m_releaseMkmf;
    private String m_debugMkmf;
    
    public Platform(String name, Node xmlPlatform) {
        super(name);
        parseXml(xmlPlatform);
    }
    
    public Map<String, String> getDirectories() {
        return m_directories;
    }

    public String getCsh() {
        return m_csh;
    }

    public String getPlatformClass() {
        return m_class;
    }

    public String getReleaseMkmf() {
        return m_releaseMkmf;
    }

    public String getDebugMkmf() {
        return m_debugMkmf;
    }

    /**
     * Only direct children are examined, and children with other names, such as text nodes, are
     * skipped. Because the constructor calls this protected method, an override in a subclass runs
     * before that subclass's own field initializers.
     */
    protected void parseXml(Node xmlNode) {
        m_class = XMLUtils.getNodeAttributeValue("class", xmlNode);
        
        NodeList children = xmlNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n.getNodeName().equals("directory")) {
                String type = XMLUtils.getNodeAttributeValue("type", n);
                String path = n.getTextContent();
                m_directories.put(type, path);
            } else if (n.getNodeName().equals("csh")) {
                m_csh = n.getTextContent();
            } else if (n.getNodeName().equals("mkmfTemplate")) {
                String type = XMLUtils.getNodeAttributeValue("type", n);
                String file = XMLUtils.getNodeAttributeValue("file", n);
                // An mkmfTemplate with no type fills the release slot; any type value at all, not
                // only a debug one, fills the debug slot, and later elements overwrite earlier
                // ones.
                if (type == null) 
                    m_releaseMkmf = file;
                else 
                    m_debugMkmf = file;
            } else if (n.getNodeName().equals("property")) {
                // Stored through the inherited setProperty, keyed by the element's name attribute.
                String key = XMLUtils.getNodeNameAttribute(n);
                String value = XMLUtils.getNodeAttributeValue("value", n);
                setProperty(key, value);
            }
        }
    }

    public String toString() {
        String ret = "";
        
        ret += "Platform: " + getName() + "\n";
        ret += "\tclass: " + getPlatformClass() + "\n";
        ret += "\tcsh: " + getCsh() + "\n";
        ret += "\treleaseMkmf: " + getReleaseMkmf() + "\n";
        ret += "\tdebugMkmf: " + getDebugMkmf() + "\n";
        
        ret += "\tDirectories:\n";
        // Entries come out in HashMap order, so these lines need not follow the XML order.
        for (Map.Entry<String, String> entry : m_directories.entrySet()) {
            ret += "\t\t" + entry.getKey() + " : " + entry.getValue() + "\n";
        }
        return ret;
    }
}

/*
 * Reads a source-code description from one XML element. The version control system and its root
 * come from the element's own attributes, and the code base name and version come from a codeBase
 * child. The values do not change after construction and are exposed through getters and toString.
 */
package gov.priretec.gfdl.utils.rts;

import gov.priretec.gfdl.utils.XMLUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Source {
    private String m_versionControl;
    private String m_versionControlRoot;
    private String m_codeBase;
    private String m_codeBaseVersion;
    
    public Source(Node xmlNode) {
        parseXml(xmlNode);
    }

    public String getVersionControl() {
        return m_versionControl;
    }

    public String getVersionControlRoot() {
        return m_versionControlRoot;
    }

    public String getCodeBase() {
        return m_codeBase;
    }

    public String getCodeBaseVersion() {
        return m_codeBaseVersion;
    }

    private void parseXml(Node xmlNode) {
        m_versionControl = XMLUtils.getNodeAttributeValue("versionControl", xmlNode);
        m_versionControlRoot = XMLUtils.getNodeAttributeValue("root", xmlNode);
        
        // If there are several codeBase children, the last one's text and version win; if there
        // are none, both code base fields stay null.
        NodeList children = xmlNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals("codeBase")) {
                m_codeBaseVersion = XMLUtils.getNodeAttributeValue("version", child);
                // getTextContent returns all text under the element, including surrounding
                // whitespace, and the value is stored without trimming.
                m_codeBase = child.getTextContent();
            } 
        }
    }

    public String toString() {
        String ret = "";
        ret += "Source:\n";
        ret += "\tversionControl: " + getVersionControl() + "\n";
        ret += "\tversionControlRoot: " + getVersionControlRoot() + "\n";
        ret += "\tcodeBase: " + getCodeBase() + "\n";
        ret += "\tcodeBaseVersion: " + getCodeBaseVersion() + "\n";
        return ret;
    }
}

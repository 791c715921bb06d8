/*
 * Collects the regression elements directly under a runtime XML element. It builds a Regression
 * for each one, named by its label attribute. It also offers lookup by label and a printable
 * summary.
 */
package gov.priretec.gfdl.utils.rts;

import gov.priretec.gfdl.utils.XMLUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Runtime {
    private List<Regression> m_regressions = new ArrayList<Regression>();
    
    public Runtime(Node xmlNode) {
        NodeList children = xmlNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals("regression")) {
                String label = XMLUtils.getNodeAttributeValue("label", child);
                Regression regression = new Regression(label, child);
                m_regressions.add(regression);
            } 
        }
    }

    public List<Regression> getRegressions() {
        return m_regressions;
    }
    
    /**
     * Linear scan in document order: if two regressions share a label, the first one is returned,
     * and an unknown label gives null.
     */
    public Regression getRegression(String label) {
        Iterator<Regression> i = m_regressions.iterator();
        while(i.hasNext()) {
            Regression r = i.next();
            if(r.getLabel().equals(label)) 
                return r;
        }
        return null;
    }

    public String toString() {
        String ret = "";
        ret += "Runtime:\n";
        for (Regression reg : m_regressions) {
            ret += "\t" + reg.toString() + "\n";
        }
        return ret;
    }
    
}

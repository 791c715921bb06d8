/*
 * Holds one regression test set read from XML. The constructor hands the element to parseXml,
 * which turns each direct run child into a Run holding days, months, processor count, override
 * parameters and per-job runtime. Runs are kept in document order, and toString prints them under
 * the regression's name.
 */
package gov.priretec.gfdl.utils.rts;

import gov.priretec.gfdl.utils.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Regression extends FRERuntimeObject {
    /**
     * The getter returns this same list, so a caller that changes it changes the regression's
     * runs.
     */
    private List<Run> m_regressionRuns  = new ArrayList<Run>();
    
    class Run {
        String m_days;
        int m_months;
        int m_npes;
        String m_overrides;
        String m_runtime;
        
        /**
         * The parameters are in a different order from the fields: overrides comes before npes.
         */
        public Run(String days, int months, String overrides, int npes, String runtime) {
            m_days = days;
            m_months = months;
            m_npes = npes;
            m_overrides = overrides;
            m_runtime = runtime;
        }
        
        public String getDays() {
            return m_days;
        }
        public int getMonths() {
            return m_months;
        }
        public String getOverrides() {
            return m_overrides;
        }
        public int getNpes() {
            return m_npes;
        }
        public String getRuntime() {
            return m_runtime;
        }
        
        /**
         * Each line after the header has one tab of indent; Regression.toString adds a further tab
         * only before the header line.
         */
        public String toString() {
            String ret = "";
            ret += "Run:\n";
            ret += "\tDays: " + getDays() + "\n";
            ret += "\tMonths: " + getMonths() + "\n";
            ret += "\tNPEs: " + getNpes() + "\n";
            ret += "\tOverrides: " + getOverrides() + "\n";
            ret += "\tRuntime: " + getRuntime() + "\n";
            return ret;
        }
    }

    public Regression(String name, Node xmlNode) {
        super(name);
        parseXml(xmlNode);
    }

    /**
     * Same as the name given to the constructor, which Runtime takes from the label attribute.
     */
    public String getLabel() {
        return this.getName();
    }
    
    public List<Run> getRegressionRuns() {
        return m_regressionRuns;
    }

    private void parseXml(Node xmlNode) {
        NodeList children = xmlNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals("run")) {
                String days = XMLUtils.getNodeAttributeValue("days", child);
                // months and npes must be decimal integers: a value such as "12" parses, but
                // anything else makes Integer.parseInt throw NumberFormatException and stops
                // construction. days and runTimePerJob are kept as strings without checks.
                int months = Integer.parseInt(XMLUtils.getNodeAttributeValue("months", child));
                int npes = Integer.parseInt(XMLUtils.getNodeAttributeValue("npes", child));
                String overrides = XMLUtils.getNodeAttributeValue("overrideParams", child);
                String runtime = XMLUtils.getNodeAttributeValue("runTimePerJob", child);
                
                Run run = new Run(days, months, overrides, npes, runtime);
                m_regressionRuns.add(run);
            }
        }
    }

    public String toString() {
        String ret = "";
        ret += "Regression: " + this.getName() + "\n";
        for (Run run : m_regressionRuns) {
            ret += "\t" + run.toString() + "\n";
        }
        return ret;
    }
}

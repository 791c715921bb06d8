/*
 * Parses the FRE XML file named by the first argument and prints the first source, platform and
 * runtime elements through the utils.rts wrappers. It then prints how many runs the runtime's
 * "restarts" regression has.
 */
import gov.priretec.gfdl.utils.rts.Platform;
import gov.priretec.gfdl.utils.rts.Regression;
import gov.priretec.gfdl.utils.rts.Runtime;
import gov.priretec.gfdl.utils.rts.Source;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads the source, platform and runtime settings of an FRE XML file with utils.rts.
 * Usage: java -cp "dp/target/lib/*" examples/FreXmlExample.java examples/fre.xml
 */
public class FreXmlExample {
    public static void main(String[] args) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(args[0]);

        // item(0) takes the first matching element anywhere in the document.
        Source source = new Source(doc.getElementsByTagName("source").item(0));
        System.out.println(source);

        Element xmlPlatform = (Element) doc.getElementsByTagName("platform").item(0);
        // Platform takes the name attribute separately from the element it reads.
        Platform platform = new Platform(xmlPlatform.getAttribute("name"), xmlPlatform);
        System.out.println(platform);

        Runtime runtime = new Runtime(doc.getElementsByTagName("runtime").item(0));
        System.out.println(runtime);
        // The example expects a regression named "restarts" inside the runtime element.
        Regression restarts = runtime.getRegression("restarts");
        System.out.println("Regression 'restarts' has " + restarts.getRegressionRuns().size() + " runs.");
    }
}

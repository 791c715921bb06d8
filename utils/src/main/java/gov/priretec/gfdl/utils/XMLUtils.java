package gov.priretec.gfdl.utils;

import org.w3c.dom.Node;

/**
 * Reads attributes of DOM elements.
 */
public class XMLUtils {

	/**
	 * @return the value of the element's attribute, or null when it has no such attribute
	 */
	public static String getNodeAttributeValue(String attrName, Node node) {
		if (node.getAttributes() == null) return null;
		Node attr = node.getAttributes().getNamedItem(attrName);
		return (attr == null) ? null : attr.getNodeValue();
	}

	/**
	 * @return the value of the element's "name" attribute, or null
	 */
	public static String getNodeNameAttribute(Node node) {
		return getNodeAttributeValue("name", node);
	}
}

package tdls.tags;

import kti.xml.servlet.properties.PropertyTable;
import kti.xml.servlet.template.Template;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The root tag handler: the root element (normally DOCUMENT) is handled as
 * the tag it is, through the children of the document that holds it.
 */
public class TDLRoot extends TDLTag {
	public String parseTagTree(Template template, Node root, PropertyTable localProperties, Document xmlInput) {
		setTemplate(template);
		return parseTagTree(template, root.getParentNode(), localProperties);
	}
}

package tdls.tags;

import kti.xml.servlet.properties.PropertyTable;
import kti.xml.servlet.tags.XMLTag;
import kti.xml.servlet.template.Template;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A tag that can process a whole page: the root element of the page and,
 * in XML data mode, the data document of the page.
 */
public abstract class TDLTag extends XMLTag {
	public abstract String parseTagTree(Template template, Node root, PropertyTable localProperties, Document xmlInput);
}

/*
 * Checks that parseTagTree writes text and CDATA content as plain text, with the CDATA's <b> not
 * escaped, and writes nothing for comments or processing instructions, giving "a<b>".
 */
package kti.xml.servlet.tags;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import kti.xml.servlet.properties.PropertyTable;

import org.junit.Test;
import org.w3c.dom.Document;

public class XMLTagTest {

	@Test
	public void cdataIsTextAndCommentsAndInstructionsGiveNothing() throws Exception {
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream("<D>a<!--c--><?p x?><![CDATA[<b>]]></D>".getBytes()));
		General tag = new General();
		tag.setTagCollection(new Hashtable());
		assertEquals("a<b>", tag.parseTagTree(null, d.getDocumentElement(), new PropertyTable()));
	}
}

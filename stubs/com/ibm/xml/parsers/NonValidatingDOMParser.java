/*
 * Stand-in for IBM's XML parser for Java (no registry serves it): the non-validating DOM parser,
 * with only the members this project calls. The parsing is handed on to the JDK's own
 * non-validating DOM parser. Template files open with an upper-case <?XML ...?> declaration,
 * which the JDK parser refuses as a processing instruction, so that opening is taken as the
 * declaration it is and not handed on.
 */
package com.ibm.xml.parsers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class NonValidatingDOMParser {

	private Document document;

	public void parse(InputSource source) throws SAXException, IOException {
		InputStream in = source.getByteStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int k;
		while ((k = in.read(b)) >= 0)
			bos.write(b, 0, k);
		byte[] text = bos.toByteArray();
		String head = new String(text, 0, Math.min(text.length, 5), "ISO-8859-1");
		int from = 0;
		if (head.equalsIgnoreCase("<?xml") && !head.equals("<?xml"))
			from = new String(text, "ISO-8859-1").indexOf("?>") + 2;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(text, from, text.length - from));
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	public Document getDocument() {
		return document;
	}
}

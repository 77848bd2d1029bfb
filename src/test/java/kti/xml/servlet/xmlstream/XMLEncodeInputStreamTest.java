/*
 * Checks that the stream escapes < as &lt; except where it opens a tag named in the list. Names
 * match regardless of case (set passes as SET), and closing tags of listed names pass too.
 */
package kti.xml.servlet.xmlstream;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Test;

public class XMLEncodeInputStreamTest {

	@Test
	public void onlyRegisteredTagsKeepTheirAngleBracket() throws Exception {
		Vector tags = new Vector();
		tags.addElement("SET");
		tags.addElement("DOCUMENT");
		String in = "<DOCUMENT><B>a < b</B><set NAME=\"A\"/></DOCUMENT>";
		XMLEncodeInputStream s = new XMLEncodeInputStream(new ByteArrayInputStream(in.getBytes()), tags);
		assertEquals("<DOCUMENT>&lt;B>a &lt; b&lt;/B><set NAME=\"A\"/></DOCUMENT>", new String(s.readAllBytes()));
		// A < starting an unlisted name at the end of input is escaped as well.
		s = new XMLEncodeInputStream(new ByteArrayInputStream("a <b".getBytes()), tags);
		assertEquals("a &lt;b", new String(s.readAllBytes()));
	}
}

/*
 * Checks that the inline stream replaces each <@INLINE "name"> tag with the contents of the named
 * file, found under the template's TEMPLATE_LOCATION, and passes other text and tags through
 * unchanged.
 */
package kti.xml.servlet;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import kti.xml.servlet.template.Template;
import kti.xml.servlet.utils.AcceptedTagList;

import org.junit.Test;

public class WWInlineInputStreamTest {

	@Test
	public void inlineTagIsReplacedByTheNamedFile() throws Exception {
		Template template = new Template(new AcceptedTagList(), null);
		template.setPropertyT("TEMPLATE_LOCATION", "file:src/test/resources/t/", 0);
		String in = "a <@INLINE \"part.inc\"> b <B>";
		WWInlineInputStream s = new WWInlineInputStream(new ByteArrayInputStream(in.getBytes()), template);
		assertEquals("a <SET NAME=\"P\" VALUE=\"5\"/>part<INSERT NAME=\"$P\"/> b <B>", new String(s.readAllBytes()));
	}

	@Test
	public void everyTagOfARowIsReplaced() throws Exception {
		Template template = new Template(new AcceptedTagList(), null);
		template.setPropertyT("TEMPLATE_LOCATION", "file:src/test/resources/t/", 0);
		String tag = "<@INLINE \"cached.tdl\">";
		// Four tags with no text between them check that each one is found, not only the first
		// after a replacement.
		WWInlineInputStream s = new WWInlineInputStream(new ByteArrayInputStream((tag + tag + tag + tag + " end").getBytes()), template);
		// Expected content of cached.tdl, with its declaration and trailing newline, once for each
		// tag.
		String file = "<?XML VERSION=\"1.0\" CACHE=\"YES\"?>\n<DOCUMENT>[cached]</DOCUMENT>\n";
		assertEquals(file + file + file + file + " end", new String(s.readAllBytes()));
	}
}

/*
 * Builds two zips of presentation data, one in a subfolder, and checks how a template maps
 * presentation numbers to them: pid, title and first foil of each, folder ids, and the zip a page
 * gets from its PRES parameter. Numbers 1 and 2 may go to either zip, so the tests match by pid
 * and not by order.
 */
package tdls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tdls.Pages.get;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kti.xml.servlet.template.Template;
import kti.xml.servlet.utils.AcceptedTagList;

import org.junit.BeforeClass;
import org.junit.Test;

import tdls.template.ZipPresentationContainer;

public class XmlDataModeTest {

	@BeforeClass
	public static void makeZips() throws Exception {
		// a.zip holds presentation 12, with component 40 as its foil 1.
		zip("target/xmldata/a.zip", "<PRESENTATION ID=\"12\"/><ELEMENT ID=\"12\" TITLE=\"Intro\"/>"
				+ "<COMPONENT ID=\"40\" PRESENTATION_ID=\"12\" FOIL_NUMBER=\"1\"/>");
		// b.zip holds presentation 30, whose only component is foil 2, and component 42, which
		// belongs to presentation 12 and must not count for 30.
		zip("target/xmldata/sub/b.zip", "<PRESENTATION ID=\"30\"/><ELEMENT ID=\"30\" TITLE=\"Other\"/>"
				+ "<COMPONENT ID=\"41\" PRESENTATION_ID=\"30\" FOIL_NUMBER=\"2\"/>"
				+ "<COMPONENT ID=\"42\" PRESENTATION_ID=\"12\" FOIL_NUMBER=\"1\"/>");
	}

	private static void zip(String name, String rows) throws Exception {
		File f = new File(name);
		f.getParentFile().mkdirs();
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
		// The name ends in .xml, which is what loadXMLFileFromZipFile looks for.
		z.putNextEntry(new ZipEntry("data.xml"));
		z.write(("<PRESENTATIONS>" + rows + "</PRESENTATIONS>").getBytes());
		z.close();
	}

	private static Template mappings() {
		Template t = new Template(new AcceptedTagList(), null);
		// The folder scanned when mappings load; b.zip in its subfolder is found too.
		t.setPropertyT("PATH_TO_XML_FILES", "target/xmldata", 1);
		t.loadPid2ZipMappings();
		return t;
	}

	@Test
	public void pageGetsTheZipOfThePresentationNumberedInTheRequest() throws Exception {
		Template t = mappings();
		// The two numbers must give two different zips.
		assertNotEquals(t.getZipFileName("1"), t.getZipFileName("2"));
		for (int n = 1; n <= 2; n++)
			assertTrue(get("/xml/page.tdl?PRES=" + n).contains("[zip:" + t.getZipFileName("" + n) + "]"));
		// Without PRES the page gets a.zip.
		assertTrue(get("/xml/page.tdl").contains("[zip:target/xmldata/a.zip]"));
	}

	@Test
	public void mappingsGivePidTitleAndFirstFoil() {
		Template t = mappings();
		Map<String, ZipPresentationContainer> byPid = new HashMap<String, ZipPresentationContainer>();
		for (int n = 1; n <= 2; n++)
			byPid.put(t.getZPCforPid(n).pid, t.getZPCforPid(n));
		// With two zips there is no presentation 3.
		assertNull(t.getZPCforPid(3));
		ZipPresentationContainer a = byPid.get("12"), b = byPid.get("30");
		assertEquals("Intro", a.title);
		// Component 40 has FOIL_NUMBER 1 and presentation 12, so it is a's first foil.
		assertEquals("40", a.ffid);
		assertTrue(a.fileName.endsWith("a.zip"));
		assertEquals("Other", b.title);
		// No component of presentation 30 has foil 1, so b's first foil is -1.
		assertEquals("-1", b.ffid);
		// The subfolder gets id 2; a folder that doesn't exist gives 0.
		assertEquals(2, t.getFolderID("target/xmldata" + File.separator + "sub"));
		assertEquals(0, t.getFolderID("target/none"));
	}
}

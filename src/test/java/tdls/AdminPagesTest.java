/*
 * Drives the admin pages of the application that Pages starts: info, registration, the template
 * list and properties, known tags, both caches and their controls, restart, login and a bad config
 * code. The application is shared, so tests that switch a cache or change its limits switch it
 * back or restore the limits for the rest.
 */
package tdls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tdls.Pages.entries;
import static tdls.Pages.get;
import static tdls.Pages.index;
import static tdls.Pages.post;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.junit.Test;

public class AdminPagesTest {

	@Test
	public void infoPage() throws Exception {
		// The empty path, root, /about and config code 21 all show the info page with the servlet
		// version.
		for (String path : new String[] {"", "/", "/about", "/config?21"})
			assertTrue(path, get(path).contains("Servlet version: <I>Generic 1.00 build 05</I>"));
	}

	@Test
	public void registrationAndHistory() throws Exception {
		assertTrue(get("/config?11").contains("This servlet is registered to"));
		assertTrue(get("/config?22").contains("Current version: Generic 1.00 build 05, 00/15/03"));
	}

	@Test
	public void templatesAndTheirProperties() throws Exception {
		// Config 31 lists each template with its location; the demo row's two cells are split by a
		// newline.
		assertTrue(get("/config?31").contains("<TT>demo</TT></TD>\n<TD><TT>file:conf/demo/</TT>"));
		get("/demo/login.tdl?props");
		// The demo page requested just before loads the template, so its properties are there to
		// show; page 32 takes the template's place in the list after its code.
		String page = get("/config?32" + index("demo"));
		assertTrue(page.contains("Properties for template : demo"));
		assertTrue(page.contains("<TT>CONNECTION_DRIVER</TT></TD>\n<TD><TT>org.h2.Driver</TT></TD><TD>File</TD>"));
	}

	@Test
	public void knownTags() throws Exception {
		String page = get("/config?41");
		// Each part of a tag's method line sits on its own line of the listing.
		assertTrue(page.contains("<TT>QUERY</TT></TD>\n<TD><TT>kti.xml.servlet.tags.General.QUERY(\nNAMES\n,\nSQL\n)"));
		assertTrue(page.contains("<TT>SESSION_CLOSE</TT>"));
	}

	@Test
	public void cacheInformationAndExpiry() throws Exception {
		get("/demo/index.tdl?USID=51");
		// The first count on the page is the output cache and the second the template cache; the
		// demo request before puts something in the second.
		assertTrue(entries(get("/config?51")).get(1) > 0);
		assertEquals(0, (int) entries(post("", "todo=expireOutCache")).get(0));
		get("/demo/index.tdl?USID=52");
		assertEquals(0, (int) entries(post("", "todo=expireTemplateCache")).get(1));
	}

	@Test
	public void outputCacheControl() throws Exception {
		// ocacheoff toggles the state, so the state read first sets the text expected after each
		// post; the second post leaves the cache as it was.
		boolean on = get("/config?52").contains("Cache active: <I><B>YES");
		assertTrue(post("", "todo=ocacheoff").contains("Cache active: <I><B>" + (on ? "NO" : "YES")));
		assertTrue(post("", "todo=ocacheoff").contains("Cache active: <I><B>" + (on ? "YES" : "NO")));
		get("/demo/login.tdl?ocache");
		// The page requested just before gives the output cache an entry to expire.
		assertEquals(0, (int) entries(post("", "todo=ocacheexp")).get(0));
		String page = post("", "todo=ocacheapp&maxTime=120&maxHits=9");
		assertTrue(page.contains("NAME=\"maxTime\" VALUE=\"120\"") && page.contains("NAME=\"maxHits\" VALUE=\"9\""));
		// Sets the limits to 3600 and -1 after the values just tried.
		post("", "todo=ocacheapp&maxTime=3600&maxHits=-1");
	}

	@Test
	public void templateCacheControl() throws Exception {
		// Template forms name the template both by id and by its place in the list (extra); config
		// 53 takes the place after its code.
		int demo = index("demo");
		String form = "templ=demo&extra=" + demo + "&todo=";
		assertTrue(get("/config?53" + demo).contains("Cache control for template : demo"));
		boolean on = get("/config?53" + demo).contains("Cache active: <I><B>YES");
		assertTrue(post("", form + "tcacheoff").contains("Cache active: <I><B>" + (on ? "NO" : "YES")));
		assertTrue(post("", form + "tcacheoff").contains("Cache active: <I><B>" + (on ? "YES" : "NO")));
		get("/demo/index.tdl?USID=53");
		// After the two toggles the cache is in its first state, and one demo page leaves one
		// entry in it.
		assertEquals(1, (int) entries(get("/config?53" + demo)).get(0));
		assertEquals(0, (int) entries(post("", form + "tcacheexp")).get(0));
		String page = post("", form + "tcacheapp&maxTime=60&maxHits=5");
		assertTrue(page.contains("NAME=\"maxTime\" VALUE=\"60\"") && page.contains("NAME=\"maxHits\" VALUE=\"5\""));
		post("", form + "tcacheapp&maxTime=86400&maxHits=-1");
	}

	@Test
	public void restartRereadsConfigurationAndClearsCaches() throws Exception {
		get("/demo/login.tdl?restart");
		// Appends a template named extra to the configuration that Pages wrote, which the reset
		// must read again.
		Files.write(Paths.get("target/test-conf/xml_templ.conf"), "extra|file:conf/demo/\n".getBytes(), StandardOpenOption.APPEND);
		assertTrue(get("/reset").contains("Configuration files re-read. Cache cleared."));
		assertTrue(get("/config?31").contains("<TT>extra</TT>"));
		// The reset also empties the output cache that the login page request filled.
		assertEquals(0, (int) entries(get("/config?51")).get(0));
	}

	@Test
	public void loginSendsOnToTheStartPage() throws Exception {
		// Login answers with an immediate refresh to the template's index page, carrying the user
		// id.
		String page = post("/", "todo=login&TEMPLATE_ID=demo&USID=7");
		assertTrue(page.contains("<META HTTP-EQUIV=\"Refresh\" CONTENT=\"0; URL=demo/index.tdl?USID=7\">"));
		// %26 decodes to &, which the URL in the page shows escaped as &amp;.
		assertTrue(post("/", "todo=login&TEMPLATE_ID=R%26D&USID=7").contains("URL=R&amp;D/index.tdl?USID=7\">"));
	}

	@Test
	public void wrongConfigCode() throws Exception {
		// A code that isn't a number gives the error screen.
		assertTrue(get("/config?ab").contains("Servlet error: </B>Wrong parameters"));
	}
}

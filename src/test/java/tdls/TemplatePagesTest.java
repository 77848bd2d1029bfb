/*
 * Requests pages of the demo and test templates from the running application and checks the text
 * they produce: setting, branching, looping and inlining, request parameters, encoding, sessions,
 * database queries, output and template caching, and error screens. The demo test expects the
 * first-user text, and other tests share the same application and caches.
 */
package tdls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tdls.Pages.body;
import static tdls.Pages.entries;
import static tdls.Pages.get;
import static tdls.Pages.index;
import static tdls.Pages.post;
import static tdls.Pages.request;

import java.net.HttpURLConnection;

import org.junit.Test;

public class TemplatePagesTest {

	@Test
	public void demoTemplate() throws Exception {
		// The template's folder with no page gives a form carrying the template id in a hidden
		// TEMPLATE_ID field.
		assertTrue(get("/demo/").contains("<INPUT TYPE=\"HIDDEN\" NAME=\"TEMPLATE_ID\" VALUE=\"demo\">"));
		String page = get("/demo/index.tdl?USID=1");
		assertTrue(page.contains("<H2>Welcome, user 1</H2>"));
		assertTrue(page.contains("<TR><TD>Coffee</TD><TD>3.20</TD></TR>"));
		assertTrue(page.contains("<P>You are the first user.</P>"));
	}

	@Test
	public void setAndInsert() throws Exception {
		String page = get("/t/tags.tdl?N=0");
		assertTrue(page.contains("[set:14]"));
		assertTrue(page.contains("[concat:x14y]"));
		assertTrue(page.contains("[string:a, b]"));
		assertTrue(page.contains("[max:3]"));
	}

	@Test
	public void ifThenElse() throws Exception {
		assertTrue(get("/t/tags.tdl?N=2").contains("[if:big]"));
		assertTrue(get("/t/tags.tdl?N=1").contains("[if:small]"));
	}

	@Test
	public void loops() throws Exception {
		String page = get("/t/tags.tdl?N=3");
		// FOR counts in decimals, so each step prints as 1.0, 2.0, 3.0.
		assertTrue(page.contains("[for:1.0 2.0 3.0 ]"));
		assertTrue(page.contains("[while:123]"));
		assertTrue(page.contains("[iteration:pq]"));
	}

	@Test
	public void inlineInsertsTheNamedFile() throws Exception {
		assertTrue(get("/t/tags.tdl?N=4").contains("[inline:part5]"));
	}

	@Test
	public void queryParametersAndPost() throws Exception {
		assertTrue(get("/t/tags.tdl?N=5&Q=hello").contains("[q:hello]"));
		assertTrue(post("/t/tags.tdl", "N=5&Q=posted").contains("[q:posted]"));
		// %2B and %25 decode to + and %, and the result isn't decoded a second time.
		assertTrue(get("/t/tags.tdl?N=5&Q=a%2Bb%25").contains("[q:a+b%]"));
		// < and & in a parameter come out as entities in the page.
		assertTrue(get("/t/tags.tdl?N=5&Q=a%3Cb%26c").contains("[q:a&lt;b&amp;c]"));
	}

	@Test
	public void encodingAndContentTypeFromTemplateConf() throws Exception {
		HttpURLConnection c = request("/t/tags.tdl?N=6", "tests", null);
		assertTrue(body(c, "UTF-8").contains("[caf\u00e9]"));
		// Spaces and case are dropped, so the check depends only on the type and charset.
		assertEquals("text/html;charset=utf-8", c.getContentType().replace(" ", "").toLowerCase());
	}

	@Test
	public void sessionValuesLastUntilTheSessionCloses() throws Exception {
		assertTrue(get("/t/session.tdl?STEP=set").contains("[color:blue]"));
		assertTrue(get("/t/session.tdl?STEP=show").contains("[color:blue]"));
		get("/t/session.tdl?STEP=close");
		// Once the session is closed the value is gone, and the page shows _UNDEF_VARIABLE in its
		// place.
		assertTrue(get("/t/session.tdl?STEP=after").contains("[color:_UNDEF_VARIABLE]"));
	}

	@Test
	public void queryAndConnectAgainstTheDatabase() throws Exception {
		String page = get("/db/query.tdl");
		assertTrue(page.contains("[Tea=2.50][Coffee=3.20][Cake=4.00]"));
		assertTrue(page.contains("(TDB TESTER)"));
		assertTrue(page.contains("(SECOND)"));
		// N and M pick rows whose prices print in that order, one per line: Cake's 4.00, then
		// Tea's 2.50.
		assertTrue(get("/db/query.tdl?N=Cake&M=Tea").contains("{4.00}\n{2.50}"));
	}

	@Test
	public void outputCacheServesRepeatedRequestsUnlessCacheOff() throws Exception {
		// The off template doesn't cache its output, so each User-Agent gets its own page; t
		// serves the first agent's page to the second as well, so both show one.
		assertTrue(body(request("/off/agent.tdl", "one", null), "UTF-8").contains("[agent:one]"));
		assertTrue(body(request("/off/agent.tdl", "two", null), "UTF-8").contains("[agent:two]"));
		assertTrue(body(request("/t/agent.tdl", "one", null), "UTF-8").contains("[agent:one]"));
		assertTrue(body(request("/t/agent.tdl", "two", null), "UTF-8").contains("[agent:one]"));
	}

	@Test
	public void templateCacheHoldsCacheablePages() throws Exception {
		int t = index("t");
		// Expiring t's template cache first makes the count exactly 1 after one cacheable page,
		// whatever earlier tests stored.
		assertEquals(0, (int) entries(post("", "todo=tcacheexp&templ=t&extra=" + t)).get(0));
		assertTrue(get("/t/cached.tdl?r=1").contains("[cached]"));
		assertEquals(1, (int) entries(get("/config?53" + t)).get(0));
	}

	@Test
	public void errorScreens() throws Exception {
		assertTrue(get("/nosuch/index.tdl").contains("No such template"));
		// A missing page of an existing template gives the connection error; nodb's database can't
		// be reached.
		assertTrue(get("/t/missing.tdl").contains("No connection to template WWW server"));
		assertTrue(get("/nodb/index.tdl").contains("Database connection error"));
	}
}

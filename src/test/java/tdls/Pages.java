package tdls;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/** The application in Jetty, started once as web.xml joins it, with the tests' templates beside the demo. */
public class Pages {
	private static String base;

	static synchronized String url(String path) throws Exception {
		if (base == null) {
			Path conf = Files.createDirectories(Paths.get("target/test-conf"));
			Files.copy(Paths.get("conf/xml_lang.conf"), conf.resolve("xml_lang.conf"), StandardCopyOption.REPLACE_EXISTING);
			StringBuilder templates = new StringBuilder("demo|file:conf/demo/\n");
			for (String t : new String[] {"t", "off", "db", "nodb", "xml"})
				templates.append(t).append("|file:src/test/resources/").append(t).append("/\n");
			Files.write(conf.resolve("xml_templ.conf"), templates.toString().getBytes());
			Server server = new Server(0);
			WebAppContext context = new WebAppContext("src/main/webapp", "/");
			context.setOverrideDescriptor("src/test/resources/override-web.xml");
			server.setHandler(context);
			server.start();
			CookieHandler.setDefault(new CookieManager());
			base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/servlet/XMLServlet";
		}
		return base + path;
	}

	/** Sends a GET, or a POST of the form where there is one, with the given User-Agent. */
	static HttpURLConnection request(String path, String agent, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url(path)).openConnection();
		c.setRequestProperty("User-Agent", agent);
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		return c;
	}

	static String body(HttpURLConnection c, String charset) throws Exception {
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return new String(in.readAllBytes(), charset).replace("\r\n", "\n");
	}

	static String get(String path) throws Exception {
		return body(request(path, "tests", null), "ISO-8859-1");
	}

	static String post(String path, String form) throws Exception {
		return body(request(path, "tests", form), "ISO-8859-1");
	}

	/** The place of a template in the admin pages' list, as config?32NN and ?53NN count. */
	static int index(String template) throws Exception {
		Matcher m = Pattern.compile("#008000\"><TT>([^<]+)</TT>").matcher(get("/config?31"));
		for (int i = 0; m.find(); i++)
			if (m.group(1).equals(template))
				return i;
		throw new AssertionError(template + " is not listed");
	}

	/** The numbers of entries that a cache page shows, in its order. */
	static List<Integer> entries(String page) {
		List<Integer> n = new ArrayList<Integer>();
		Matcher m = Pattern.compile("Number of entries: <I>(\\d+)</I>").matcher(page);
		while (m.find())
			n.add(Integer.valueOf(m.group(1)));
		return n;
	}
}

/*
 * Stand-in for the Netscape server's Java API (no registry serves it): only urlUnescape, which
 * decodes the %XX escapes of a request path. The JDK's URLDecoder does the decoding; a '+' is
 * kept, as a path does not use it for a space.
 */
package netscape.server.applet;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class URIUtil {

	public static String urlUnescape(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}

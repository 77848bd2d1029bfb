/*
 * Declares three callbacks taking a Template, a presentation name with an output stream, and a
 * request, stream and response, the latter two returning a boolean.
 */
package kti.xml.servlet;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletResponse;

import kti.xml.servlet.template.Template;

public interface XMLServletDeepInterface {
public void cbPrefetcher(Template t);
public boolean cbRedirectPresentation(String presentation, ServletOutputStream out);
public boolean cbLogin(ServletRequest req, ServletOutputStream out, HttpServletResponse httpResponse);
}

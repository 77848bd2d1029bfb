package tdls;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletResponse;

import kti.xml.servlet.XMLServlet;
import kti.xml.servlet.template.Template;
import kti.xml.servlet.utils.Functions;

import tdls.constants.Constants;

/** The servlet that the container loads: the XMLServlet with its callbacks.
  */
public class TDLServlet extends XMLServlet {
/** Nothing to prefetch. */
public void cbPrefetcher(Template t) {
}
/** Send the browser on to the start page of the template with the user id.
  */
public boolean cbLogin(ServletRequest req, ServletOutputStream out, HttpServletResponse res) {
 String templateId = req.getParameter(Constants.TemplateIDProperty);
 int usid = Functions.string2Int(req.getParameter(Constants.CurrentUserProperty));
 printHead2("Login", out, templateId, usid);
 printTail(out);
 return true;
}
/** There are no presentation paths: every path goes on to its template. */
public boolean cbRedirectPresentation(String pathInfo, ServletOutputStream out) {
 return false;
}
}

/*
 * Serves XML-based templates over HTTP. doGet and doPost send each request either to built-in HTML
 * admin pages (info, template and tag lists, cache controls, restart) or to produceOutput.
 * produceOutput finds a template from the first path segment and parses its file into a DOM. It
 * then layers template, session and query properties, opens a pooled database connection or loads
 * a zipped XML input, and lets a TDLRoot tag tree render the page. The tag table, template table,
 * output cache, query cache and connection pool are static, so every instance and request shares
 * them, and init fills the two tables from files in the config directory before requests are
 * served. Subclasses supply the login, prefetch and presentation-redirect callbacks and may
 * override the naming, cache-key and parse hooks.
 */
package kti.xml.servlet;

import com.ibm.xml.parsers.DOMParser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import kti.xml.servlet.cache.ServletCache;
import kti.xml.servlet.properties.PropertyTable;
import kti.xml.servlet.properties.SessionProperties;
import kti.xml.servlet.template.ServerUnaccessibleException;
import kti.xml.servlet.template.Template;
import kti.xml.servlet.utils.AcceptedTagList;
import kti.xml.servlet.utils.ConnectionPool;
import kti.xml.servlet.utils.ExceptionHandler;
import kti.xml.servlet.utils.Functions;
import kti.xml.servlet.utils.MethodInvocation;
import kti.xml.servlet.xmlstream.XMLEncodeInputStream;

import netscape.server.applet.URIUtil;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import tdls.constants.Constants;
import tdls.db.dbSQLCache;
import tdls.tags.TDLRoot;
import tdls.tags.TDLTag;

import wisdom.xml.file.XMLFile;
import wisdom.xml.file.ZIPFile;

public abstract class XMLServlet extends HttpServlet 
						implements XMLServletInterface,XMLServletDeepInterface {
 // Statics //////////////////////////////////////////////////////////////////
/** Repository for all defined custom tags */
protected static AcceptedTagList tagCollection;
/** Repository for all defined template (content and properties) */
protected static Hashtable templateCollection;
/** Cache for output */
protected static ServletCache outputCache;
/** Pool of connections */
protected static ConnectionPool connectionPool;
/** Cache for select queries */
protected static ServletCache dbCache;
/** Instance of DB SQL cache based on both of mentioned above */
protected static dbSQLCache dbSQLCacheInstance;
/** Location of config files */
private static String configPath;
/** Variables for history */
private static String servletBuild = "Generic 1.00 build 05";
/**
 * Shown together with servletBuild on the info and history pages.
 */
private static String servletDate  = "00/15/03";

static {
 // The static initializer runs once per class load, so the tables and caches exist before init
 // reads the config files into them. dbSQLCacheInstance wraps the query cache and the pool and is
 // handed to every Template, so all templates share one query cache and one pool.
 tagCollection = new AcceptedTagList();
 templateCollection = new Hashtable();
 outputCache=new ServletCache(3600000L); // 1 hour
 connectionPool=new ConnectionPool();
 dbCache=new ServletCache(50, 300000L);
 dbSQLCacheInstance=new dbSQLCache(dbCache, connectionPool);
 configPath="";
} 
 // End of statics ///////////////////////////////////////////////////////////
 /** Adds the property with given origin to PropertyTable.
  */
protected void addToPropertiesS(Object k, Object v, PropertyTable ht, int origin) {
 // Kept as a protected hook so a subclass can intercept every property that setQueryParameters and
 // produceOutput add to the per-request table.
 ht.setProperty(k,v,origin);
}
///////////////////////////////////////////////////////////////////////////////
/** Collect DB Properties of the query for template.
  */
protected Properties collectDbProperties(Template temp) {
 // Only template properties whose names start with CONNDBPROP_ are passed on, with the prefix
 // removed, as connection properties for the pool.
 Properties pr = new Properties();
 Enumeration en = temp.getPropertyKeysT();
 while(en.hasMoreElements())
 {
  String propName = (String)en.nextElement();
  if (propName.startsWith("CONNDBPROP_"))
   {
     String propValue=(String)temp.getPropertyT(propName);
     // The cut is made after the first underscore, which is the one in the prefix, so
     // CONNDBPROP_ssl_mode becomes ssl_mode.
     pr.put(propName.substring(propName.indexOf('_')+1),propValue);
   }
 }  
 return pr;
}
/** Create the string which will be used as the key for output caching.
  * The first argument is used as the key as it is.
  */
public String createCacheKey(String pathInfo, String queryString) {
 // produceOutput passes path plus query string first and the User-Agent second. By default pages
 // are therefore cached per path and query only, whatever the browser; override this to bring the
 // second argument into the key.
 return pathInfo;
}
/** Print the result text which is stored in cache to output stream of
  * browser using the given encoding.
  */
private void decodeCacheAndFlush(String res, ServletOutputStream out, String enc) { 
 // With no encoding, getBytes uses the platform default charset. On a miss produceOutput always
 // supplies an encoding, so a null can only come from the cache-hit path.
 try {
  if (enc != null)
   out.write(res.getBytes(enc));
  else
   out.write(res.getBytes());
 }
 catch(Exception e) {ExceptionHandler.handleException(e,
                    "decodeCacheandFlush");}
}
/** Display servlet history. Aditional methods are supposed to be in
  * derived class.
  */
public void displayServletHistory(ServletOutputStream out) {
 // Each display method wraps an overridable body between printHead and printTail, so a subclass
 // changes only the body and keeps the page frame.
 printHead("XML Servlet History",out);
 servletHistory(out);
 printTail(out);
}
/** Display servlet info. Aditional methods are supposed to be in derived class.
  */
public void displayServletInfo(ServletOutputStream out) {
 printHead("XML Servlet Info",out);
 servletInfo(out);
 printTail(out);
}
/** Display servlet registration. Aditional methods are supposed to be in
  * derived class.
  */
public void displayServletRegistration(ServletOutputStream out) {
 printHead("XML Servlet Registration",out);
 servletRegistration(out);
 printTail(out);
}
/** Access to servlet:<OL>
  * <LI> if url contain location of template, the parsing starts
  * <LI> other urls redirect to basic xml servlet page.
  * </OL>
  *	Perform all necessary actions:<ol><BR>
  *	<LI>Is requested document in cache (check for requested URI (or applicated
  *	    METHOD<BR><BR>
  * <LI>If yes:
  *	  retrieve it, do necessary conversions and transfer to browser<BR><BR>
  *	<LI>If no:<BR>
  * 	  <UL><LI> check whether URI is refering to template (not error or servlet
  *	  stuff functions)<BR>
  *            if not, redirect to error<BR>
  *    	<LI> parse template<BR>
  *  	<LI> parse URI args and POST data based on template information<BR>
  *  	<LI> prepare tag (or appropriative object) collection from registered
  *           tags and tags registered to this template<BR>
  * 	<LI> parse:<UL>
  *           <LI> if plain text found, serve it to the buffer
  *		<LI> if public tag found, identify the handling object
  *		<LI> if nonpublic tag, identify the handling object
  *		<LI> if server tag, insert it in the buffer
  *		</UL>
  *	  <LI> when finished, pass the buffer to browser
  *     </UL>
  *   </OL>
 */
public void doGet(HttpServletRequest req, HttpServletResponse res) 
			 throws ServletException, IOException {
 Document xmlDocument=null, xmlInput=null;
 // The session is created here if absent so that produceOutput can read and store per-template
 // session properties.
 HttpSession session=req.getSession(true);
 res.setContentType("text/html");
 ServletOutputStream out=null;
 try {
 // If the stream cannot be obtained, the failure is ignored and out stays null; the catch blocks
 // in printOut and decodeCacheAndFlush then absorb each write.
 out = res.getOutputStream();
 }
 catch(Exception e) {}
 String queryString=req.getQueryString();
 String pathInfo=req.getPathInfo();
 // A missing, root or /about path shows the info page (code 21) and never reaches template
 // processing.
 if ((pathInfo == null) || (pathInfo.equals("/about")) || 
 	pathInfo.equals("/")) {returnConfigPage(21,req.getServerName(),out,0);return;}
 // /reset maps to code 23, which rereads both config files and clears the caches.
 if (pathInfo.equals("/reset")) {returnConfigPage(23,req.getServerName(),out,0);return;}
 // /config?NN selects an admin page by numeric code; see returnConfigPage for the mapping.
 if (pathInfo.equals("/config")) {
  try {
	int extra = 0;
// Codes 32 and 53 carry a template index after their two digits, so query 325 gives page 32 with
// extra 5. A null query, one shorter than two characters, or non-numeric text raises a
// RuntimeException, which the catch below turns into the Wrong parameters screen.
if (queryString.substring(0,2).equals("32") || queryString.substring(0,2).equals("53")) {
	extra=Integer.parseInt(queryString.substring(2,queryString.length()));
	queryString=queryString.substring(0,2);
   }
  returnConfigPage(Integer.parseInt(queryString), req.getServerName(), out, extra);
  return;
  }
  catch (RuntimeException e) {showInfoScreen(out,0); return;}
 }
 else {
  // A subclass can take over presentation paths. When cbRedirectPresentation returns true it has
  // already answered, and no template is parsed.
  if (cbRedirectPresentation(pathInfo,out)) return;
  produceOutput(out, req, res, xmlDocument, xmlInput, session);
 }
}
/**Access to servlet through POST:<OL>
  * <LI> If there is "todo" variable and its value is:
  *   <UL><LI> parse (default) - proceed as doGet
  *   <LI> login - call the login callback
  *   <LI> other values - change the template/output caches behavior
  *  </UL>
  */
public void doPost(HttpServletRequest req, HttpServletResponse res) 
			 throws ServletException, IOException {
 Document xmlDocument=null, xmlInput=null;
 ServletOutputStream out=null;
 HttpSession session=req.getSession(true);
 res.setContentType("text/html");
 try {
  out = res.getOutputStream();
 }
 catch(Exception e) {ExceptionHandler.handleException(e, "doPost.getOutputStream");}
 String whatToDo = req.getParameter("todo"); //ex: todo = "parse"
 if (whatToDo == null) whatToDo = "parse"; 
 if (whatToDo.equals("parse")) {
  produceOutput(out,req,res,xmlDocument,xmlInput,session);
 }
 // When cbLogin returns false, no later branch matches login, so doPost writes nothing further.
 if (whatToDo.equals("login"))
	if(cbLogin(req,out,res)) return;
 
 // The actions below are posted by the forms on the cacheInfo, outputCacheControl and
 // templateCacheControl pages, and each one answers by re-rendering the page it came from.
 if (whatToDo.equals("expireOutCache")) {
  outputCache.expireCache();
  cacheInfo(out);
 }
 if (whatToDo.equals("expireTemplateCache")) {
  Enumeration en=templateCollection.keys();
  while (en.hasMoreElements()) {
   Template t=(Template)templateCollection.get(en.nextElement());
   t.expireTemplateCache();
  }
  cacheInfo(out);
 }
 ////////
 if (whatToDo.equals("ocacheoff")) {
  // Toggles the shared output cache, which affects every template and every client at once.
  if (outputCache.isCacheActive()) outputCache.setCacheInactive();
	else
   outputCache.setCacheActive();
  outputCacheControl(out);
 }
 if (whatToDo.equals("ocacheexp")) {
  outputCache.expireCache();
  outputCacheControl(out);
 }
 if (whatToDo.equals("ocacheapp")) {
  String time = req.getParameter("maxTime");
  String hits = req.getParameter("maxHits");
  // Both fields must be numeric. Integer.parseInt throws NumberFormatException, which is not
  // caught here and so leaves doPost.
  outputCache.setMaxTime(Integer.parseInt(time));
  outputCache.setMaxHits(Integer.parseInt(hits));
  outputCacheControl(out);
 }
 if (whatToDo.equals("tcacheoff")) {
  // templ names the template by its collection key, and extra is its index in the select list, so
  // the re-rendered control page shows the same template again.
  String tname = req.getParameter("templ");
  int extra = Integer.parseInt(req.getParameter("extra"));
  Template t = (Template)templateCollection.get(tname);
  if (t.isTemplateCacheActive()) t.setTCacheInactive();
	else
   t.setTCacheActive();
  templateCacheControl(out, extra);
 }
 if (whatToDo.equals("tcacheexp")) {
  String tname = req.getParameter("templ");
  int extra = Integer.parseInt(req.getParameter("extra"));
  Template t = (Template)templateCollection.get(tname);
  t.expireTemplateCache();
  templateCacheControl(out, extra);
 }
 if (whatToDo.equals("tcacheapp")) {
  String time = req.getParameter("maxTime");
  String hits = req.getParameter("maxHits");
  String tname = req.getParameter("templ");
  int extra = Integer.parseInt(req.getParameter("extra"));
  Template t=(Template)templateCollection.get(tname);
  t.setTMaxTime(Integer.parseInt(time));
  t.setTMaxHits(Integer.parseInt(hits));
  templateCacheControl(out, extra);
 }
 /////////
}
/** Return the current servlet directory.<P>
  * Virtual. Is used in the URLs of generated pages.
  * @returns Servlet directory.
  */
public String getServletDir() {
 // Combined with getServletName into /servlet/XMLServlet, this forms the action of every admin
 // form and the base of the select script's config URL.
 return("servlet");
}
/** Return the servlet name.<P>
  * Virtual. Is used in the URLs of generated pages.
  * @returns Servlet name.
  */
public String getServletName() {
 return("XMLServlet");
}
/** Init servlet - set the configuration path and read collections.
  */
public void init(ServletConfig config) throws ServletException {
 super.init(config);
 // This must be a full directory prefix, because file names are appended to it directly.
 configPath = getInitParameter("configPath");
 // With no init parameter, a fixed Windows-style directory ending in a backslash is used.
 if (configPath==null) configPath="c:\\Appl\\Apache Group\\Apache JServ\\conf\\";
 if (configPath.length()>0)
  if (configPath.charAt(configPath.length()-1)==',') configPath=configPath.substring(0,configPath.length()-1)+"\\";
 // The log path is set and the log opened before the config files are read, so errors in the two
 // reader methods can be logged.
 ExceptionHandler.setPathToLogFile(configPath); 
 ExceptionHandler.initLogFile();
 String tagFileName=configPath+"xml_lang.conf";
 String templateFileName=configPath+"xml_templ.conf";
 // Tags are read first, because each Template created by readTemplateCollection receives
 // tagCollection.
 readTagCollection(tagFileName,tagCollection);
 readTemplateCollection(templateFileName,templateCollection);
 ExceptionHandler.debugInfo("Initialization complete. Waiting for requests.");
}
/** List custom tags known to the servlet.
  */
private void listKnownTags(ServletOutputStream out) {
 printHead("", out);
 printOut("<CENTER><H2>Known Tags</H2></CENTER><HR>",out);
 printOut("<TABLE BORDER=1>",out);
 printOut("<TR><TD BGCOLOR=\"#00BE00\"><TT><B>Tag name:</B></TT></TD>",out);
 printOut("<TD><TT><B>Tag class:</B></TT></TD></TR>",out);
 // INLINE is listed as an internal tag; it is not taken from the tag table.
 printOut("<TR><TD BGCOLOR=\"#008000\"><TT>INLINE</TT></TD>",out);
 printOut("<TD><TT>Internal</TT></TD></TR>",out);
 Enumeration en=tagCollection.keys();
 while(en.hasMoreElements())
 {
  String el=(String)en.nextElement();
  MethodInvocation mI=(MethodInvocation)tagCollection.get(el);
  printOut("<TR><TD BGCOLOR=\"#008000\"><TT>"+el+"</TT></TD>",out);
  // Rendered as class.method(arg1,arg2), with a comma between arguments and none after the last
  // one.
  printOut("<TD><TT>"+mI.className+"."+mI.methodName+"(",out);
  for (int i=0; i<mI.numberOfArguments; i++)
   {
	printOut(mI.argumentList[i],out);
	if (i != mI.numberOfArguments - 1)
		printOut(",",out);
   }
  printOut(")</TT></TD></TR>",out);
 }
 printOut("</TABLE>",out);
 printTail(out);
	
}
/** List properties of template.
  * @param extra - int containing serial number of current template
  * @see templateCacheControl
  */
private void listProperties(ServletOutputStream out, int extra) {
 printHead("", out);
 // The script makes the select list reload /config?32 followed by the index of the chosen option.
 printScript("32",out);
 printOut("<CENTER><H2>Template properties</H2></CENTER><HR>",out);
/* select */
 printOut("<FORM NAME=\"forselect\"><SELECT NAME=\"tempname\" onChange=\"gotoPage()\">",out);
 // The option values and extra are positions in Hashtable enumeration order. An index picks the
 // same template only while the table stays unchanged between page and request; a restart that
 // adds templates can shift it.
 Enumeration en = templateCollection.keys();
 int i = 0;
 String thisName = "";
 String currentName = "";
 while (en.hasMoreElements()) {
  thisName = (String)en.nextElement();
  // If extra matches no position, currentName stays empty.
  if (i == extra) {
   printOut("<OPTION VALUE=\""+i+"\" SELECTED> "+thisName,out);
   currentName = thisName;
  }
  else
   printOut("<OPTION VALUE=\""+i+"\"> "+thisName,out);
  i++;
 }
 printOut("</SELECT></FORM><HR>",out);
 printOut("<TT><B>Properties for template : "+currentName+"</B></TT><P>",out);
/* end select */
/* properties table */
 Template template = (Template)templateCollection.get(currentName);
 printOut("<TABLE BORDER=1>",out);
 printOut("<TR><TD BGCOLOR=\"#008000\"><TT><B>Property:</B></TT></TD>",out);
 printOut("<TD><TT><B>Value:</B></TT></TD><TD><B>Origin</B></TD></TR>",out);
 en=template.getPropertyKeysT();
 while(en.hasMoreElements())
 {
  String pname = (String)en.nextElement();
  String pval = (String)template.getPropertyT(pname);
  int porg = template.getPropertyOrigin(pname);
  String sporg = "";
  // Origins other than these four, such as session origin, leave the Origin cell empty.
  switch (porg) {
   case Constants.SystemProp:
    sporg = "System";
    break;
   case Constants.FileProp:
    sporg = "File";
    break;
   case Constants.QueryProp:
    sporg = "Query";
    break;
   case Constants.TagProp:
    sporg = "Tag";
    break;
	}
  // IFLEVEL and IFLEVELCONDITION are hidden. The three identity properties set by the servlet get
  // the lighter row colour.
  if ((pname.equals("IFLEVEL")) || (pname.equals("IFLEVELCONDITION"))) continue;
  	else
  if ((pname.equals("TEMPLATE_ID")) || (pname.equals("SERVLET_PATH"))
	 || (pname.equals("TEMPLATE_LOCATION")))
	 printOut("<TR><TD BGCOLOR=\"#00BE00\"><TT>"+pname+"</TT></TD>",out);
	else
   printOut("<TR><TD BGCOLOR=\"#008000\"><TT>"+pname+"</TT></TD>",out);
  printOut("<TD><TT>"+pval+"</TT></TD><TD>"+sporg+"</TD></TR><P>",out);
 }
 printOut("</TABLE><P>",out);
/* end properties table */
 if (!template.isPropLoaded())
 printOut("<TT>User defined properties not loaded.</TT>",out);
 printTail(out);
}
/** List registered templates and their locations.
  */
private void listTemplates(ServletOutputStream out) {
 printHead("", out);
 printOut("<CENTER><H2>Registered templates</H2></CENTER><HR>",out);
 printOut("<TABLE BORDER=1>",out);
 printOut("<TR><TD BGCOLOR=\"#008000\"><TT><B>Template name:</B></TT></TD>",out);
 printOut("<TD><TT><B>Template location:</B></TT></TD></TR>",out);
 Enumeration en=templateCollection.keys();
 while(en.hasMoreElements())
 {
  String tname=(String)en.nextElement();
  Template t=(Template)templateCollection.get(tname);
  // TEMPLATE_LOCATION is the text after the bar in the template's config line.
  String loc=(String)t.getPropertyT("TEMPLATE_LOCATION");
  printOut("<TR><TD BGCOLOR=\"#008000\"><TT>"+tname+"</TT></TD>",out);
  printOut("<TD><TT>"+loc+"</TT></TD></TR>",out);
 }
 printOut("</TABLE>",out);
 printTail(out);
}
/** Cache control screen for output cache (displays the number of entries and
  * size of entry in the cache)
  */
private void outputCacheControl(ServletOutputStream out) {
 printHead("",out);
 printOut("<CENTER><H2>Output ServletCache control</H2></CENTER><HR>",out);
 String answer=outputCache.isCacheActive()?"YES":"NO";
/* control cache on and off */
 printOut("<FORM METHOD=\"POST\" ACTION=\"/"+getServletDir()+"/"+getServletName()+"\">",out);
 printOut("<TT>Cache active: <I><B>"+answer+"</B></I></TT> &nbsp;&nbsp;",out);
 printOut("<INPUT TYPE=\"SUBMIT\" VALUE=\"On/Off\"><INPUT TYPE=HIDDEN NAME=\"todo\" VALUE=\"ocacheoff\"></FORM><P><HR>",out);
/* cache statistics and expire now */
 Enumeration en=outputCache.keys();
 // Size is the total character count of the cached strings, not bytes; null values are skipped.
 int cs=0;
 while (en.hasMoreElements()) {
  String tmpS=(String)outputCache.get(en.nextElement());
  if (tmpS!=null)cs+=tmpS.length();
 }
 int nok=outputCache.size();
 printOut("<TABLE><TR><TD><TT>Cache size: <I>"+cs+"</I></TT><P>",out);
 printOut("<TT>Number of entries: <I>"+nok+"</I></TT><BR></TD><TD>",out);
 printOut("<FORM METHOD=\"POST\" ACTION=\"/"+getServletDir()+"/"+getServletName()+"\">",out);
 printOut("<INPUT TYPE=\"SUBMIT\" VALUE=\"Expire now\"><INPUT TYPE=HIDDEN NAME=\"todo\" VALUE=\"ocacheexp\"></FORM></TD></TR></TABLE>",out);
 printOut("<FORM METHOD=\"POST\" ACTION=\"/"+getServletDir()+"/"+getServletName()+"\">",out);
 // The current limits are prefilled, so Apply resubmits both values together to the ocacheapp
 // branch of doPost.
 printOut("<TT>Cache timeout: <I><INPUT TYPE=\"TEXT\" NAME=\"maxTime\" VALUE=\""+outputCache.getMaxTime()+"\" SIZE=8></I> (sec.)</TT><BR>",out);
 printOut("<TT>Cache maximum hits: <I><INPUT TYPE=\"TEXT\" NAME=\"maxHits\" VALUE=\""+outputCache.getMaxHits()+"\" SIZE=8></I></TT><BR>",out);
 printOut("<INPUT TYPE=\"SUBMIT\" VALUE=\"Apply\"><INPUT TYPE=HIDDEN NAME=\"todo\" VALUE=\"ocacheapp\"></FORM><P>",out);
 printTail(out);
}
/** Actually parse the template. Calls root tag handler.
  * Virtual.
  */
protected String parse(AcceptedTagList al, Template templ, PropertyTable prop, Document xmlDocument, Document xmlInput) {
 // A fresh root handler per call keeps tag state per request. It gets the tag table and this
 // request's properties, then walks the template DOM from its root element, with xmlInput as the
 // data document.
 TDLTag basicTag = new TDLRoot();
 basicTag.setTagCollection(al);
 basicTag.setLocalProperties(prop);
 return(basicTag.parseTagTree(templ,xmlDocument.getDocumentElement(),prop,xmlInput));
}
/** Prepare common header of written HTML page.
  * @param t is a title of the page.
  */
protected void printHead(String t,ServletOutputStream out) {
 printOut("<HTML><HEAD><TITLE>"+t+"</TITLE></HEAD>"+
 "<BODY BGCOLOR=\"#008080\" TEXT=\"FEF5C1\" LINK=\"#FFFF00\" VLINK=\"#FFFF00\" ALINK=\"#FFFF00\">",out);
}
//////////////////////////////////////////////////////
/** Prepare header of HTML page which redirects to the index page of template.
  */
protected void printHead2(String t,ServletOutputStream out, String templateId, int usid) { 
 // Builds a page that refreshes at once to templateId/index.tdl?USID=usid, with the template id
 // HTML-escaped; id shop and usid 7 give shop/index.tdl?USID=7.
 String s = "index.tdl";
 printOut("<HTML><HEAD><META HTTP-EQUIV=\"Refresh\" CONTENT=\"0; URL="+Functions.escapeHTML(templateId)+"/"+s+"?USID="+usid+"\">"+"<TITLE>"+t+"</TITLE></HEAD>"+
 "<BODY BGCOLOR=\"#008080\" TEXT=\"FEF5C1\" LINK=\"#FFFF00\" VLINK=\"#FFFF00\" ALINK=\"#FFFF00\">",out);
}
///////////////////////////////////////////////////////
/** Print  to servlet output stream. */
protected void printOut(String s, ServletOutputStream out) {
 try 
 {
  // Write errors are logged and swallowed, so a broken stream ends output silently instead of
  // throwing out of the servlet.
  out.println(s);
 }
 catch(Exception e) {ExceptionHandler.handleException(e, "printToOutputStream");}
		
}
/** Prepare javascript to be inserted to template page */
public void printScript(String topage,ServletOutputStream out) {
 printOut("<SCRIPT LANGUAGE=\"JavaScript1.2\">",out);
 printOut("function gotoPage () {",out);
 // The chosen option's index is appended to the code. For topage 32 and the third option this
 // gives config?322, which doGet splits back into page 32 and extra 2.
 printOut("self.location=\"/"+getServletDir()+"/"+getServletName()+"/config?"+topage+"\"+document.forselect.tempname.selectedIndex",out);
 printOut("}",out);
 printOut("</SCRIPT>",out);
}
/** Print common ending of written HTML page.
  */
protected void printTail(ServletOutputStream out) {
 printOut("</BODY></HTML>",out);
}
/** Print  to servlet output stream but add a linebreak. */
private void printToOutStream(String s,ServletOutputStream out) {
 try 
 {
  out.println(s+"<BR>");
 }
 catch(Exception e) {ExceptionHandler.handleException(e, "printToOutputStream");}
		
}
/** Produce the output. Used both by doGet and doPost(POST).
 */
private void produceOutput(ServletOutputStream out, HttpServletRequest req, HttpServletResponse res, Document xmlDocument, Document xmlInput, HttpSession session) {
 // encoding and result are set on either the cache-hit path or the parse path, and the single
 // write at the end uses them.
 String encoding = null;
 String result = "";
 String queryString = "";
 // POST data is folded into a query-like string so both methods build the same kind of cache key.
 // Only the first value of each parameter is kept: a=1,3 and b=2 give a=1&b=2 in parameter order,
 // and the trailing ampersand is cut off.
 if (req.getMethod().equals("POST")) {
  Enumeration enpar = req.getParameterNames();
  while (enpar.hasMoreElements()) 
  {
   String parName = (String)enpar.nextElement();
   String parValue = req.getParameterValues(parName)[0];
   queryString+=parName+"="+parValue+"&";
  }
  if (queryString.length()>0)
   queryString=queryString.substring(0,queryString.length()-1);
 }
 else
  queryString = req.getQueryString();
 String agent=req.getHeader("User-Agent");
 String pathInfo=req.getPathInfo();
 // A request without extra path has no template to resolve.
 if (pathInfo==null) {
  showInfoScreen(out,0);
  return;
 }
 
String cacheKey = createCacheKey(pathInfo+queryString, agent);
 // A hit needs the key present and the cache active. The stored content type and encoding are
 // restored along with the text, so the response matches the original.
 if (outputCache.containsKey(cacheKey) && outputCache.isCacheActive()) {
   result=(String)outputCache.get(cacheKey);
   res.setContentType((String)outputCache.getContentType(cacheKey));
   encoding = (String)outputCache.getEncoding(cacheKey);
 }
 else {
  if (pathInfo==null) {showInfoScreen(out,0);return;}
  // The leading slash is dropped. /shop/page.tdl yields template id shop and file page.tdl, while
  // /shop alone yields id shop and, further down, file login.tdl. Both parts are URL-unescaped.
  pathInfo=pathInfo.substring(1,pathInfo.length());
  String templateId=URIUtil.urlUnescape(pathInfo);
  String templateFileName="";
  int slashLoc;
  if((slashLoc=pathInfo.indexOf ("/"))!=-1)
  { // path contains both template id and template file name
   templateId=URIUtil.urlUnescape(pathInfo.substring(0,slashLoc));
   templateFileName=URIUtil.urlUnescape(pathInfo.substring(slashLoc+1,pathInfo.length()));
		}
  if (templateFileName.trim().equals("")) templateFileName = "login.tdl";
  // An unknown template id gets the No such template screen.
  if (!templateCollection.containsKey(templateId)) 
   {showInfoScreen(out,1);return;}
  
  Template template=(Template)templateCollection.get(templateId);
  try{
   // A failed configuration load is only logged, and processing continues with whatever properties
   // the template already has.
   template.loadTemplateConfiguration();
  }
  catch (Exception e) {ExceptionHandler.handleException(e,
   	"doGet:Error loading conf file for template");}
  template.setPropertyT("SERVLET_PATH",req.getServletPath(),Constants.SystemProp);
  String cacheOff=(String)template.templateProperties.getProperty("CACHE_OFF");
  // These flags switch the shared template, query and output caches, so one template's setting
  // affects all templates. CACHE_ON is applied second and wins when both are set.
  if (cacheOff != null) {
   template.setTCacheInactive();
   dbCache.setCacheInactive();
   outputCache.setCacheInactive();
  }
  String cacheOn=(String)template.templateProperties.getProperty("CACHE_ON");
  if (cacheOn != null) {
   template.setTCacheActive();
   dbCache.setCacheActive();
   outputCache.setCacheActive();
  }
  String contentType = (String)template.templateProperties.getProperty("CONTENT_TYPE");
  encoding = (String)template.getPropertyT("ENCODING");
  //set content type to default
  if (contentType == null) contentType = "text/html";
  res.setContentType(contentType);
  // ISO8859_1 is a Java charset name, used later by getBytes when the page is written and stored
  // with the cached entry.
  if (encoding==null) encoding="ISO8859_1";
  InputStream is;
  // A template location that cannot be reached shows error 4.
  try {
   is = template.getTemplateFileStream(templateFileName);
  }
  catch (ServerUnaccessibleException e) {showInfoScreen(out,4);return;}
  // Every registered tag name plus ?xml is given to XMLEncodeInputStream. The template file is
  // read through WWInlineInputStream, then through that encoder, then through the DOM parser.
  Vector tags = new Vector();
  Enumeration en = tagCollection.keys();
  while (en.hasMoreElements())
   tags.addElement(en.nextElement());
  tags.addElement("?xml");
  try {
   WWInlineInputStream iis = new WWInlineInputStream(is,template);
   XMLEncodeInputStream xmlEIS = new XMLEncodeInputStream(iis,tags);
   DOMParser parser = new DOMParser();
   parser.parse(new InputSource(xmlEIS));
   xmlDocument = parser.getDocument();
   }
   catch (Exception e) {
	ExceptionHandler.handleException(e,"Error parsing xml Document"+e.getMessage());
	// Code -1 falls through to the default Unknown error message.
	showInfoScreen(out,-1); return;
   }
   Connection connectionForGet = null;
   String connectionString=(String)template.getPropertyT("CONNECTION_STRING");
   String connectionDriver=(String)template.getPropertyT("CONNECTION_DRIVER");
   boolean inXML = false;
   String presContext = "";
   // CONNECTION_STRING selects the data source. A value starting with XML means zipped XML files
   // under the path that follows the first four characters, so XML:data gives data. Any other
   // value is a database URL, opened from the pool with the CONNDBPROP_ properties.
   if (connectionString!=null) {
   			 if (connectionString.substring(0,3).equals("XML")) {
				  connectionForGet = null;
				  inXML=true;
				  String zipPath = connectionString.substring(4,connectionString.length());
				  template.setPropertyT("PATH_TO_XML_FILES",zipPath,Constants.FileProp);
				  template.setPropertyT("USE_XML_FILE","1",Constants.SystemProp);
				  // The mappings are loaded here. Later, the value of the property named by
				  // XML_PRESENTATION_CONTEXT picks the zip file through them.
				  template.loadPid2ZipMappings();
				  presContext = (String)template.getPropertyT("XML_PRESENTATION_CONTEXT");
			 }
			 else {
			  template.setPropertyT("USE_XML_FILE","0",Constants.SystemProp);
			  Properties connectionProperties = collectDbProperties(template);
			  xmlInput = null;
			  try {
			   connectionForGet=connectionPool.getConnection(connectionString,connectionDriver,connectionProperties);
			  }
			  catch(Exception e) {ExceptionHandler.handleException(e, "doGet.connectionforget");
		   	// A pool failure is logged and error 6 is shown; no connection was obtained, so there
		   	// is nothing to release.
		   	showInfoScreen(out,6); return; }
		 	}
		}
  // The prefetch callback runs before the template properties are copied, so anything it stores in
  // them becomes part of this request's copy.
  cbPrefetcher(template);
  // From here each request works on its own copy. Session properties and then query parameters are
  // written into it on top of the template values.
  PropertyTable localProperties = template.cloneTemplateProperties();
  try {
  setSessionProperties(session,localProperties,templateId);
  // The session, the connection and the pool travel with the properties, so tags can use the
  // connection and replace it.
  localProperties.session=session;
  localProperties.conn=connectionForGet;
  localProperties.connectionPool=connectionPool;
  setQueryParameters(req,localProperties);
  if (inXML) {
   // presContext holds a property name, and that property's value is the key passed to
   // getZipFileName. When it is absent, DEFAULT_PROPS_FILE names the zip instead.
   String pids = (String)localProperties.getProperty(presContext);
	if (pids!=null) {
	 String zipFileName = template.getZipFileName(pids);
	 addToPropertiesS("ZIP_FILE_NAME",zipFileName,localProperties,Constants.FileProp);
	 ZipFile zf = ZIPFile.openZipFile2Read(zipFileName);
	 // The XML loaded from the zip becomes xmlInput, the data document handed to parse alongside
	 // the template DOM.
	 xmlInput = XMLFile.loadXMLFileFromZipFile(zf);
	 ZIPFile.closeZipFile(zf);
	}
	else {
	 String zipFileName = (String)template.getPropertyT("DEFAULT_PROPS_FILE");
	 addToPropertiesS("ZIP_FILE_NAME",zipFileName,localProperties,Constants.FileProp);
	 ZipFile zf = ZIPFile.openZipFile2Read(zipFileName);
	 xmlInput = XMLFile.loadXMLFileFromZipFile(zf);
	 ZIPFile.closeZipFile(zf);
	}
  }	  
  result=parse(tagCollection,template,localProperties,xmlDocument,xmlInput);
  // The output is stored with its content type and encoding under the key computed above, ready
  // for later hits.
  outputCache.subPut(cacheKey,result,contentType,encoding);
  }
  finally {
  // This runs even if parsing throws, so pooled connections are returned. For example, if the page
  // opened A and a tag switched localProperties.conn to B, A is not released here but B is.
  if (!inXML) {
	// a CONNECT tag has released the page's first connection itself
	if (connectionForGet!=null && connectionForGet.equals(localProperties.conn))
	 connectionPool.releaseConnection(connectionForGet);
	if (localProperties.conn!=null && !localProperties.conn.equals(connectionForGet))
	 localProperties.connectionPool.releaseConnection(localProperties.conn);
  }
  }
  // Reached only on the parse path: session-origin properties from this run are saved back for the
  // next request on the same template.
  writeSessionProperties(session,localProperties,templateId);
 }
  
	// Both the cached text and freshly parsed text leave through this one write.
	decodeCacheAndFlush(result, out, encoding);
}
/** Prepare the session properties to be used in the transformation
  */
private void setSessionProperties(HttpSession session, PropertyTable localProperties, String templateID) {
 // Each template has its own session entry, keyed by this class name plus the template id, so
 // templates do not share session values.
 SessionProperties sp=(SessionProperties)session.getValue("kti.xml.servlet.XMLServlet"+templateID);
 if (sp!=null) {
  Enumeration en = sp.getKeys();
  while (en.hasMoreElements()) {
   Object key=en.nextElement();
   // Restored values are marked with session origin, which is the origin writeSessionProperties
   // later selects on.
   localProperties.setProperty(key,sp.getProperty(key),Constants.SessionProp);
  }
 }
}
/** Preserve the session properties after transformation
  */
private void writeSessionProperties(HttpSession session, PropertyTable localProperties, String templateID) {
 // A new bag is built on every call, so properties that no longer have session origin drop out of
 // the session.
 SessionProperties sp = new SessionProperties();
 Enumeration en = localProperties.getPropertyNames();
 while (en.hasMoreElements()) {
  Object key=en.nextElement();
  if (localProperties.getPropertyOrigin(key)==Constants.SessionProp) {
   Object value=localProperties.getProperty(key);
   sp.setProperty(key,value);
  }
 }
 // putValue on an invalidated session throws IllegalStateException; the properties are then simply
 // not saved.
 try {
  session.putValue("kti.xml.servlet.XMLServlet"+templateID,sp);
 }
 catch (IllegalStateException e) {}
}
/** Read the tags from file into collection. (It is assumed that the collection
  * is empty) */
private void readTagCollection(String fileName, AcceptedTagList hash){
 try {
   BufferedReader inTemplateFile=new BufferedReader(new FileReader(fileName));
   String in;
   while((in=inTemplateFile.readLine())!=null) {
    // Blank lines and lines whose first character is # are skipped. Every other line has the form
    // NAME | handler, and the name is upper-cased.
    if (!(in.trim().equals("")) && (in.charAt(0)!='#')) {
     // A line without a bar makes indexOf return -1 and substring throw. The catch below logs it,
     // and the rest of the file is not read.
     String k = in.substring(0,in.indexOf("|")).trim().toUpperCase();
	 String v = in.substring(in.indexOf("|")+1,in.length()).trim();
	 // Lines with an empty name or an empty handler are ignored.
	 if (!k.equals("") && !v.equals("")) hash.subPut(k,v);
	}
   }
   inTemplateFile.close();
 }
 catch (Exception e) {ExceptionHandler.handleException(e, "readTagCollection");}
}
/** Read the template definitions from file into collection. (It is assumed
  * that the collection is empty) */
private void readTemplateCollection(String fileName, Hashtable hash){
 try {
   BufferedReader inTemplateFile=new BufferedReader(new FileReader(fileName));
   String in;
   while((in=inTemplateFile.readLine())!=null) {
	// Each remaining line has the form id|location. A line without a bar ends reading, just as in
	// readTagCollection.
	if (in.trim().equals("") || (in.charAt(0)=='#')) continue;
	// Every template shares the tag table and the query cache instance.
	Template t = new Template(tagCollection,dbSQLCacheInstance);
	t.setPropertyT("TEMPLATE_ID",in.substring(0,in.indexOf("|")),Constants.SystemProp);
	t.setPropertyT("TEMPLATE_LOCATION",in.substring(in.indexOf("|")+1,in.length()),Constants.SystemProp);
	t.setPropertyT("IFLEVEL","0",Constants.SystemProp);
	// A repeated id replaces the earlier Template. On restart, ids no longer in the file stay in
	// the table, because it is never cleared.
	hash.put(in.substring(0,in.indexOf("|")),t);
   }
   inTemplateFile.close();
 }
 catch (Exception e) {ExceptionHandler.handleException(e,"readTemplateCollection");}
}
/** Get the number from config page and display selected config page.
  */
private void returnConfigPage(int pageCode, String serverName, ServletOutputStream out, int extra) {
 // Codes 11 to 53 name the admin pages; a code not listed here writes nothing at all.
 switch (pageCode) {
  case 11: displayServletRegistration(out);
	  break;
  case 21: displayServletInfo(out);
	  break;
  case 22: displayServletHistory(out);
	  break;
  case 23: servletRestart(out);
	  break;
  case 31: listTemplates(out);
	  break;
  case 32: listProperties(out, extra);
	  break;
  case 41: listKnownTags(out);
	  break;
  case 51: cacheInfo(out);
	  break;
  case 52: outputCacheControl(out);
	  break;
  case 53: templateCacheControl(out, extra);
	  break;
 }
}
/** Display the number of entries and size of entry in both caches.*/
private void cacheInfo(ServletOutputStream out) {
 printHead("",out);
 printOut("<CENTER><H2>Cache information</H2></CENTER><HR>",out);
 printOut("<TT><B>Output ServletCache</B></TT><P>",out);

 String answer=outputCache.isCacheActive()?"YES":"NO";
 printOut("<TT>Is active: <I>"+answer+"</I></TT><BR>",out);
 Enumeration en=outputCache.keys();
 int cs=0;
 while (en.hasMoreElements()) {
  String tmpS=(String)outputCache.get(en.nextElement());
  if (tmpS!=null) cs+=tmpS.length();
 }
 int nok=outputCache.size();
 printOut("<TT>Cache size: <I>"+cs+"</I></TT><BR>",out);
 printOut("<TT>Number of entries: <I>"+nok+"</I></TT><BR>",out);
 printOut("<FORM METHOD=\"POST\" ACTION=\"/"+getServletDir()+"/"+getServletName()+"\">",out);
 printOut("<INPUT TYPE=\"SUBMIT\" VALUE=\"Expire now\"><INPUT TYPE=HIDDEN NAME=\"todo\" VALUE=\"expireOutCache\"></FORM><P>",out);
 printOut("<TT><B>Template file ServletCache</B></TT><P>",out);
 // The template cache counts as active when at least one template's cache is. Size and entry
 // counts are summed over all templates.
 boolean ca=false;
 nok=0;
 cs=0;
 en=templateCollection.keys();
 while (en.hasMoreElements()) {
  Template t=(Template)templateCollection.get(en.nextElement());
  cs+=t.getTemplateCacheSize();
  nok+=t.getNoOfKeys();
  ca=ca||t.isTemplateCacheActive();
 }
 answer=ca?"YES":"NO";
 printOut("<TT>Is active: <I>"+answer+"</I></TT><BR>",out);
 printOut("<TT>Cache size: <I>"+cs+"</I></TT><BR>",out);
 printOut("<TT>Number of entries: <I>"+nok+"</I></TT><BR>",out);
 printOut("<FORM METHOD=\"POST\" ACTION=\"/"+getServletDir()+"/"+getServletName()+"\">",out);
 printOut("<INPUT TYPE=\"SUBMIT\" VALUE=\"Expire now\"><INPUT TYPE=HIDDEN NAME=\"todo\" VALUE=\"expireTemplateCache\"></FORM><P>",out);
 printTail(out);
}
/** Servlet version history.
  */
public void servletHistory(ServletOutputStream out) {
// Fixed text; only the current build line comes from the static servletBuild.
printOut("<CENTER><H2>Core XML Servlet</H2></CENTER><BR>",out);
printOut("<TT><B>Current version: "+servletBuild+", "+servletDate+"</B></TT><HR>",out);

printOut("<TT>Version: <I><B>1.00 build 02</B></I></TT><BR>",out);
printOut("<TT>Changes: <I>New variable: AGENT set to current client agent</I></TT><BR>",out);
printOut("<TT>Changes: <I>setObject/getObjectAttrValue methods added to XMLTag API</I></TT><BR>",out);
printOut("<TT>Changes: <I>Variables have an origin set</I></TT><BR>",out);
printOut("<TT>Changes: <I>New config utility v.2.00</I></TT><BR>",out);
printOut("<TT>Changes: <I>ConnectionPool hashCode bug removed</I></TT><BR>",out);
printOut("<TT>Changes: <I>POST and GET have same parsing core</I></TT><BR>",out);
printOut("<TT>Changes: <I>POST parsing no more needs a \"todo=parse\" variable set</I></TT><P>",out);

printOut("<TT>Version: <I><B>1.00 build 03</B></I></TT><BR>",out);
printOut("<TT>Changes: <I>Tags are case insensitive</I></TT><BR>",out);
printOut("<TT>Changes: <I>Empty attributes list bug removed</I></TT><BR>",out);
printOut("<TT>Changes: <I>Support for international ecodings (ENCODING variable)</I></TT><P>",out);

printOut("<TT>Version: <I><B>1.00 build 04</B></I></TT><BR>",out);
printOut("<TT>Changes: <I>CACHE_OFF/CACHE_ON variable sets caches inactive/active</I></TT><BR>",out);
printOut("<TT>Changes: <I>Session support</I></TT><BR>",out);
printOut("<TT>Changes: <I>Support for multivalue variables (multiply selection lists)</I></TT><P>",out);

printOut("<TT>Version: <I><B>1.00 build 05</B></I></TT><BR>",out);
printOut("<TT>Changes: <I>Connection in localProperties is also released.</I></TT><P>",out);
}
/** Servlet info.
  * Virtual.
  */
public void servletInfo(ServletOutputStream out) {
// Subclasses override this with their own details, and displayServletInfo wraps it in the page
// frame.
printOut("<TT><B>Core XML Servlet</TT></B><BR><BR>",out);
printOut("<TT>Servlet version: <I>"+servletBuild+"</I></TT><BR>",out);
printOut("<TT>Servlet compilation date: <I>"+servletDate+"</I></TT><BR>",out);
printOut("<TT>(C) Sample Vendor 1998-2000</TT><BR>",out);
}
/** Servlet registration.
  * Virtual.
  */
public void servletRegistration(ServletOutputStream out) {
  printOut("<TT>This servlet is registered to: <b>Example Organization</b></TT><BR>",out);
 printOut("<TT>(C) Sample Vendor 1998-2000</TT><BR>",out);
}
/**Reread configuration files and clear caches.
  */
private void servletRestart(ServletOutputStream out) { 
 // The two tables are refilled in place, not emptied first; see readTemplateCollection for what
 // that means for removed ids.
 String tagFileName=configPath+"xml_lang.conf";
 String templateFileName=configPath+"xml_templ.conf";
 readTagCollection(tagFileName,tagCollection);
 readTemplateCollection(templateFileName,templateCollection);
 //clear all caches
 outputCache.expireCache();
 // Only the output and template caches are cleared here; the query cache dbCache is left as it is.
 Enumeration en=templateCollection.keys();
 while (en.hasMoreElements()) {
  Template t=(Template)templateCollection.get(en.nextElement());
  // Clears each template's loaded flag, which listProperties reports.
  t.unsetPropLoaded();
  t.expireTemplateCache();
 }
	
 printHead("",out);
 printOut("<CENTER><H2>Servlet reset</H2></CENTER><HR>",out);
 printOut("<TT><B>Configuration files re-read. Cache cleared.</B></TT><BR>",out);
 printTail(out);
 ExceptionHandler.debugInfo("Servlet restarted");
}
/** Set query parameters.
  * @param req Servlet request
  * @param localProperties PropertyTable to be set.
  */
protected void setQueryParameters(HttpServletRequest req,PropertyTable localProperties) {
 Enumeration enpar = req.getParameterNames();
 try {
 while (enpar.hasMoreElements()) 
 {
  String parName = (String)enpar.nextElement();
  String parValueA[] = req.getParameterValues(parName);
  // A parameter sent more than once is stored as the whole String array, otherwise as a single
  // String, so property readers may meet either type.
  if (parValueA.length > 1) { //multivalue parameter (multiple selection lists etc.)
			  	addToPropertiesS(parName,parValueA,localProperties,Constants.QueryProp);
  } else {
			  String parValue = parValueA[0];
  			  addToPropertiesS(parName,parValue,localProperties,Constants.QueryProp);
  }
 }
 }
 catch (Exception e) {ExceptionHandler.handleException(e,"XMLServlet:setQueryParameters");}
 // QUERY_STRING is always set, and is empty when the request has no query string.
 String qs=req.getQueryString();
 if (qs!=null)
    addToPropertiesS("QUERY_STRING",qs,localProperties,Constants.QueryProp);
 else
    addToPropertiesS("QUERY_STRING","",localProperties,Constants.QueryProp);
 // AGENT gets system origin, unlike the query-origin parameters above.
 addToPropertiesS("AGENT",req.getHeader("User-Agent"),localProperties,Constants.SystemProp);
}
/** Print a info to the servlet output stream (error messages)
  */
protected void showInfoScreen(ServletOutputStream out,int i) {
 printHead("Servlet error",out);
 // This class uses codes 0 (bad parameters), 1 (unknown template), 4 (unreachable template
 // location), 6 (database error) and -1 (parse failure, shown as unknown). Codes 2, 3, 5 and 7 are
 // not used in this class.
 switch (i) {
  case 0: 
   printOut("<B><TT>Servlet error: </B>Wrong parameters</TT><P>",out);break;
  case 1: 
   printOut("<B><TT>Servlet error: </B>No such template</TT><P>",out);break;
  case 2: 
   printOut("<B><TT>Servlet error: </B>No such presentation</TT><P>",out);break;
  case 3:
   printOut("<B><TT>Servlet error: </B>No rights for presentation</TT><P>",out);break;
  case 4:
   printOut("<B><TT>Servlet error: </B>No connection to template WWW server</TT><P>",out);break;
  case 5:
   printOut("<B><TT>Servlet error: </B>Static export from XML file is not supported</TT><P>",out);break;
  case 6:
   printOut("<B><TT>Servlet error: </B>Database connection error, check log for more information</TT><P>",out);break;
  case 7:
   printOut("<B><TT>Servlet error: </B>Web server restarted. Please reload login page.</TT><P>",out);break;
  default:
   printOut("<B><TT>Servlet error: </B>Unknown error</TT><P>",out);break;
 }
 printTail(out);
}
/** List template cache and properties
  * @param extra - int containing serial number of current template
  * @see listProperties
  */
private void templateCacheControl(ServletOutputStream out, int extra) {
 printHead("",out);
 // Uses the same select mechanism as listProperties, but reloads page 53.
 printScript("53",out);
 printOut("<CENTER><H2>Template ServletCache control</H2></CENTER><HR>",out);
 printOut("<FORM NAME=\"forselect\"><SELECT NAME=\"tempname\" onChange=\"gotoPage()\">",out);
 Enumeration en = templateCollection.keys();
 int i = 0;
 String thisName = "";
 String currentName = "";
 while (en.hasMoreElements()) {
  thisName = (String)en.nextElement();
  if (i == extra) {
   printOut("<OPTION VALUE=\""+i+"\" SELECTED> "+thisName,out);
   currentName = thisName;
  }
  else
   printOut("<OPTION VALUE=\""+i+"\"> "+thisName,out);
  i++;
 }
 printOut("</SELECT></FORM><HR>",out);
 printOut("<TT><B>Cache control for template : "+currentName+"</B></TT><P>",out);

// display cache information for current template
 Template template = (Template)templateCollection.get(currentName);
 String answer=template.isTemplateCacheActive()?"YES":"NO";
// control cache on and off
 printOut("<FORM METHOD=\"POST\" ACTION=\"/"+getServletDir()+"/"+getServletName()+"\">",out);
 printOut("<TT>Cache active: <I><B>"+answer+"</B></I></TT> &nbsp;&nbsp;",out);
 // The hidden templ and extra fields let the doPost tcache branches find the template by name and
 // re-render this page on the same option.
 printOut("<INPUT TYPE=\"SUBMIT\" VALUE=\"On/Off\"><INPUT TYPE=HIDDEN NAME=\"todo\" VALUE=\"tcacheoff\"><INPUT TYPE=HIDDEN NAME=\"templ\" VALUE=\""+currentName+"\"><INPUT TYPE=HIDDEN NAME=\"extra\" VALUE=\""+extra+"\"></FORM><P><HR>",out);
/* cache statistics and expire now */
 printOut("<TABLE><TR><TD><TT>Cache size: <I>"+template.getTemplateCacheSize()+"</I></TT><P>",out);
 printOut("<TT>Number of entries: <I>"+template.getNoOfKeys()+"</I></TT><BR></TD><TD>",out);
 printOut("<FORM METHOD=\"POST\" ACTION=\"/"+getServletDir()+"/"+getServletName()+"\">",out);
 printOut("<INPUT TYPE=\"SUBMIT\" VALUE=\"Expire now\"><INPUT TYPE=HIDDEN NAME=\"todo\" VALUE=\"tcacheexp\"><INPUT TYPE=HIDDEN NAME=\"templ\" VALUE=\""+currentName+"\"><INPUT TYPE=HIDDEN NAME=\"extra\" VALUE=\""+extra+"\"></FORM></TD></TR></TABLE>",out);
 printOut("<FORM METHOD=\"POST\" ACTION=\"/"+getServletDir()+"/"+getServletName()+"\">",out);
 // Apply sends both current values, so each submission must carry numeric text for both fields.
 printOut("<TT>Cache timeout (sec.): <I><INPUT TYPE=\"TEXT\" NAME=\"maxTime\" VALUE=\""+template.getTMaxTime()+"\" SIZE=8></I></TT><BR>",out);
 printOut("<TT>Cache maximum hits: <I><INPUT TYPE=\"TEXT\" NAME=\"maxHits\" VALUE=\""+template.getTMaxHits()+"\" SIZE=8></I></TT><BR>",out);
 printOut("<INPUT TYPE=\"SUBMIT\" VALUE=\"Apply\"><INPUT TYPE=HIDDEN NAME=\"todo\" VALUE=\"tcacheapp\"><INPUT TYPE=HIDDEN NAME=\"templ\" VALUE=\""+currentName+"\"><INPUT TYPE=HIDDEN NAME=\"extra\" VALUE=\""+extra+"\"></FORM><P>",out);
 printTail(out);
}
/** Prefetching callback */
public abstract void cbPrefetcher(Template t);
/** Login processing callback */
public abstract boolean cbLogin(ServletRequest req, ServletOutputStream out, HttpServletResponse res);
/** Presentation redirect callback */
public abstract boolean cbRedirectPresentation(String pathInfo, ServletOutputStream out);
}
// end of program //

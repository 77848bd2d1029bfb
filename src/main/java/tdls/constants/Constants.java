/*
 * Holds application-wide constants: property keys, EduType and handler names, file names,
 * delimiters and small int codes. All are static final strings or ints with literal values, so as
 * compile-time constants they are copied into the classes that use them, and those classes must be
 * rebuilt after a value here changes.
 */
package tdls.constants;

/*
 * Class for storing the application wide constants.
 */

public class Constants{

	// path to log file
	public final static String pathToLogFile = "c:\\Appl\\Apache Group\\Apache JServ\\conf\\";

	// EducationalType definitions (stored in database):
	public final static String ImageEduType="IMAGE";
	/**
	 * HtmlEduType holds "TEXT", the same string as DatabaseTextEduType.
	 */
	public final static String HtmlEduType="TEXT";
	public final static String NoteEduType="NOTE";
	public final static String SoundEduType="SOUND";
	public final static String AddOnEduType="ADDON";
	public final static String CommentEduType="COMMENT";
	/**
	 * ExternalEduType and WebEduType are the only EduType values holding a space, and hExLink and
	 * hWebPage repeat them, space included.
	 */
	public final static String ExternalEduType="EXTERNAL LINK";
	public final static String WebEduType="HTML PAGE";
	public final static String NoneEduType = "NONE";

	// number of the template tags.
	public final static int numberOfTags=100;

	// temaplte types.
	public final static int MASTER=1;
	/**
	 * Template type codes run 1 to 6 with no gaps; none is 0, so an int left at its default
	 * matches no template type.
	 */
	public final static int SCRIPT=2;
	public final static int FOIL=3;
	public final static int SHADOW=4;
	public final static int ANNOTATION=5;
	public final static int PRES_SHADOW=6;
	
	// prefix to property values with EduType name
	public final static String etImagePropertyName="EduTypeImage_";

	//Additional EduType used internally in the implementation of the system:
	public final static String ThumbnailEduType="THUMBNAIL";
	
	//File Handling objects for the EduTypes:
	public static final String hImage="HANDLER_IMAGE";
	/**
	 * Each value is HANDLER_ followed by a name; all but hHtml and hVideo repeat an EduType string
	 * exactly, e.g. hText ends in TEXT, the value of HtmlEduType.
	 */
	public static final String hHtml="HANDLER_HTML";
	public static final String hSound="HANDLER_SOUND";
	public static final String hAddOn="HANDLER_ADDON";
	public static final String hText="HANDLER_TEXT";
	public static final String hExLink="HANDLER_EXTERNAL LINK";
	public static final String hThumbnail="HANDLER_THUMBNAIL";
	public static final String hWebPage="HANDLER_HTML PAGE";
	public static final String hVideo="HANDLER_VIDEO";
	
	/**
	 * Lower-case "none", while NoneEduType is upper-case "NONE"; a case-sensitive comparison keeps
	 * the two apart.
	 */
	public static final String NoneResolution="none";
	
	// to enforce the display of the text property eduobjects:
	public static final String TextEnforce="_text_enforce";
	
	//Text properties Keys:
	public static final String TextPropertyLevel="level";
	/**
	 * Text property keys start with an underscore except TextPropertyLevel, and the five style
	 * keys share the prefix _text_style_.
	 */
	public static final String TextPropertyFace="_text_family";
	public static final String TextPropertySize="_text_size";
	public static final String TextPropertyColor="_text_color";
	public static final String TextPropertyAlign="_align";
	public static final String TextPropertyBullet="_bullet";
	public static final String TextPropertyBold="_text_style_bold";
	public static final String TextPropertyItalic="_text_style_italic";
	public static final String TextPropertyUnderline="_text_style_underline";
	public static final String TextPropertySuperscript="_text_style_superscript";
	public static final String TextPropertySubscript="_text_style_subscript";
	
	//Global Properties Keys...
	//XML context to put some stuff inside (that belongs to the session...)
	public static final String XMLPresentationContext = "XML_PRESENTATION_CONTEXT";
	
	/**
	 * Global property keys are upper-case with underscores, unlike the lower-case text, thumbnail
	 * and IF-tag keys.
	 */
	public static final String ZipFileProperty="ZIP_FILE_NAME";

	public static final String DefaultPropertyXMLFileProperty="DEFAULT_PROPS_FILE";
	
	public static final String XMLGetDataProperty="XML_GETDATA";
	public static final String pathToXMLFilesProperty="PATH_TO_XML_FILES";
	//property file delimiters
	public static final String PropertyFileDelimiterBeg="<VARIABLES>";
	/**
	 * The closing delimiter is the opening one with a slash after '<', so the pair wraps a
	 * VARIABLES block in XML-like form.
	 */
	public static final String PropertyFileDelimiterEnd="</VARIABLES>";
	
	public static final String useXMLFileProperty="USE_XML_FILE";
	
	public static final String TemplateLocationProperty="TEMPLATE_LOCATION";
	public static final String TemplatePropertyFileName="template.conf";
	
	public static final String FullQueryStringProperty="QUERY_STRING";
	
	//Other:
	public static final String PropertyValueSeparator="=";
	
	//Configuration files:
	public static final String TagConfigurationFileName="xml_lang.conf";	//configuration file with tag and properties descriptions
	/**
	 * These are bare file names without any directory part.
	 */
	public static final String TemplateConfigurationFileName="xml_templ.conf";	//template configuration file
	public static final String LogFileName="XMLServlet.log";				//name of the XMLServlet.log
	public static final String DefaultTemplateStartingPageFileName="index.tdl";	//Default Starting Page name
	public static final String DefaultTemplateLoginPageFileName="login.tdl";	//Default Login Page name
	
	/**
	 * Starts with "<?", the marker that opens an XML processing instruction, followed by
	 * WWTEMPLATE.
	 */
	public static final String TemplateFileDelimiter="<?WWTEMPLATE";
	
	public static final String TDLPackageName = "tdl";
	public static final String InlineTagName = "@INLINE";
	
	//Database Connection String...
	public static final String ConnectionStringProperty="CONNECTION_STRING";	//connection string
	public static final String ConnectionDriverProperty="CONNECTION_DRIVER";	//connection driver
	public static final String EncodingProperty="ENCODING";			//string encoding property
	/**
	 * A key such as CONNDBPROP_user begins with this prefix, leaving user after it.
	 */
	public static final String dbPropertyPrefix="CONNDBPROP_";		//prefix for connection string properties
	
	//Agent's access rights, to present the required information only
	public static final String CurrentAgent="AGENT";
	
	//List of iteration items delimiter
	public static final String IterationListDelimiter=",";
	
	//separator for the names list
	public static final String NamesListDelimiter=",";
			
	//IF-tag properties
	public static final String AbstractFoilNumber="2";	//number of the abstract foil for an author's page
	/**
	 * The string "2", not an int, so comparing it with a number needs parsing first.
	 */
	public static final String IFLevelProperty="IFLEVEL";
	public static final String IFLevelConditionProperty="IFLEVELCONDITION";
	public static final String ResolutionProperty="foil_resolution";
	public static final String BaseFontProperty="body_text_basefont_size";
	
	//servlet instance object name stored in servlet's session
	//as a class property
	public final static String SessionVariableName = "kti.xml.servlet.XMLServlet";
	
	//Servlet Environment Properties Constants
	public static final String ServletPortNumberProperty = "SERVER_PORT";
	public static final String ServletHostNameProperty = "HOST_NAME";
	public static final String ServletPathProperty = "SERVLET_PATH";
	
	//Template Name Property (for template.conf)
	public static final String TemplateIDProperty = "TEMPLATE_ID";
	
	//Current User Name (to be accessed from template.conf):
	public static final String CurrentUserProperty = "USID";
	
	//Query String Parsing Parameters:
	public static final String QueryParametersSeparator = "&";	//parameter separator
	/**
	 * With these two separators a query string a=1&b=2 holds the pairs a=1 and b=2; this "=" and
	 * PropertyValueSeparator are separate constants, so either can change alone.
	 */
	public static final String QueryParamValuesSeparator = "="; //separator for values
		
	//EduType names in the database (note: identical with used for the system constant but let's write a separate one):
	public static final String DatabaseImageEduType="IMAGE";
	/**
	 * Values equal the system EduType strings for shared types; the three SOURCE values exist only
	 * here, and THUMBNAIL, NONE and HTML PAGE exist only in the system list.
	 */
	public static final String DatabaseTextEduType="TEXT";
	public static final String DatabaseAddOnEduType="ADDON";
	public static final String DatabaseSoundEduType="SOUND";
	public static final String DatabaseNoteEduType="NOTE";
	public static final String DatabaseCommentEduType="COMMENT";
	public static final String DatabaseExternalEduType="EXTERNAL LINK";
	public static final String DatabaseSPresEduType="SOURCE PRESENTATION";
	public static final String DatabaseSFoilEduType="SOURCE FOIL";
	public static final String DatabaseSMasterEduType="SOURCE MASTER";
	
	//general properties
	public static final String GeneralPropUserName = "public_access";
	public static final String NoAccessGeneralProperty = "no_access";
	/**
	 * Access mode given as the single letter "r".
	 */
	public static final String AccessModeReadRight="r";
	
	//Thumbnails Templates paraneters Names
	public static final String ThumbnailColumns = "thumb_cols";
	/**
	 * Separation and size each have a _hor and a _ver key; thumb_cols is the only single layout
	 * key.
	 */
	public static final String ThumbnailSeparationHor = "thumb_sep_hor";
	public static final String ThumbnailSeparationVer = "thumb_sep_ver";
	public static final String ThumbnailSizeHor = "thumb_size_hor";
	public static final String ThumbnailSizeVer = "thumb_size_ver";
	
	//TimeOut property name
	public static final String TimeOutProperty = "time_out";
	
	//Property files name for the navigational purposes:
	public static final String CurrentFileProperty = "";
	public static final String AutomaticMode = "automatic";
	public static final String ManualMode = "manual";
	
	//Definitions to get a filename from the client_system_properties:
	
	//we are to use the following parts:
	//	1) eduobject/data/eid=	for an eduobject
	//  2) image/data/iid=		for an image
	public static final String ImageTableAccess = "image/data/iid%3d";
	/**
	 * %3d is the percent-encoded '=', so once decoded these end in the eid= and iid= forms listed
	 * above, right before the id value.
	 */
	public static final String EduobjectTableAccess = "eduobject/data/eid%3d";
	
	//MIME types
	public static final String SoundRa = "AUDIO/X-PN-REALAUDIO";
	/**
	 * SoundRa is written in upper case and ImageGif in lower case; MIME type names are
	 * case-insensitive, so either case names the same type.
	 */
	public static final String ImageGif = "image/gif";
	
	// fields in the RAwRequest to be used:
	public static final String GetRawSocPath = "http_daemon_name";
	public static final String GetRawHost = "http_host_name";
	public static final String GetRawConnectionID = "http_connection_id";
	
	//some miscellaneous fields:
	//FilesSelector temlates (FolderTitle)
	public static final String FolderTitleProperty = "FOLDER_TITLE";	
	//FilesSelector & PresentationSelector (FolderPath)
	public static final String FolderPathProperty = "FOLDER_PATH";
	
	public static final String PresentationTitleProperty = "PRES_TITLE";
	
	public static final String PresentationAuthorsProperty = "PRES_AUTHOR";
	
	public static final String PresentationEventsProperty = "PRES_EVENT";
	
	//Property Search Code Specifier Constants
	public static final int SystemProp = 0;
	/**
	 * Search codes run 0 to 4; since SystemProp is 0, an int field left at its default value
	 * equals SystemProp.
	 */
	public static final int FileProp = 1;
	public static final int QueryProp = 2;
	public static final int TagProp = 3;
	public static final int SessionProp = 4;	
}

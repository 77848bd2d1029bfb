package wisdom.xml.file;

import com.ibm.xml.parsers.DOMParser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kti.xml.servlet.utils.ExceptionHandler;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

//Tables read from the XML document of a zip file: a row is an element
//named as the table, a column one of its attributes.
public class XMLFile
{
  //Return the document of the zip's .xml entry; null (and a log entry) if there is none
  public static Document loadXMLFileFromZipFile(ZipFile zf)
  {
    try
    {
      Enumeration en=zf.entries();
      while(en.hasMoreElements())
      {
        ZipEntry ze=(ZipEntry)en.nextElement();
        if(ze.getName().toLowerCase().endsWith(".xml"))
        {
          DOMParser parser=new DOMParser();
          parser.parse(new InputSource(zf.getInputStream(ze)));
          return parser.getDocument();
        }
      }
      ExceptionHandler.debugInfo("XMLFile: no .xml entry in "+zf.getName());
    }
    catch(Exception e)
    {
      ExceptionHandler.handleException(e,"XMLFile.loadXMLFileFromZipFile");
    }
    return null;
  }

  //Return the rows of a table as a Vector of Hashtables; the condition is
  //"" for every row or "COLUMN=VALUE"
  public static Vector getTableFromXMLFile(Document doc,String table,String condition)
  {
    Condition co=new Condition();
    int eq=condition.indexOf('=');
    if(eq!=-1)
      co.addAndCondition(condition.substring(0,eq),'=',condition.substring(eq+1));
    return getTableFromXMLFileComposite(doc,table,co);
  }

  //Return the rows of a table that meet every condition
  public static Vector getTableFromXMLFileComposite(Document doc,String table,Condition co)
  {
    Vector rows=new Vector();
    NodeList nl=doc.getElementsByTagName(table);
    for(int i=0;i<nl.getLength();i++)
    {
      Hashtable row=new Hashtable();
      NamedNodeMap nnm=nl.item(i).getAttributes();
      for(int j=0;j<nnm.getLength();j++)
        row.put(nnm.item(j).getNodeName(),nnm.item(j).getNodeValue());
      if(co.isMetBy(row))
        rows.addElement(row);
    }
    return rows;
  }
}

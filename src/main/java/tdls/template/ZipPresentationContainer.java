package tdls.template;

//A presentation found in a zip file of the XML data mode.
public class ZipPresentationContainer
{
  public String pid;
  public String fileName;
  public String title;
  public String ffid;
  public String xpid;
}

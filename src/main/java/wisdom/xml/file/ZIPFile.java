package wisdom.xml.file;

import java.util.zip.ZipFile;

import kti.xml.servlet.utils.ExceptionHandler;

//Opening and closing of the zip files of the XML data mode.
public class ZIPFile
{
  //Open a zip file for reading; null (and a log entry) if it can't be opened
  public static ZipFile openZipFile2Read(String fileName)
  {
    try
    {
      return new ZipFile(fileName);
    }
    catch(Exception e)
    {
      ExceptionHandler.handleException(e,"ZIPFile.openZipFile2Read "+fileName);
      return null;
    }
  }

  public static void closeZipFile(ZipFile zf)
  {
    try
    {
      zf.close();
    }
    catch(Exception e)
    {
      ExceptionHandler.handleException(e,"ZIPFile.closeZipFile");
    }
  }
}

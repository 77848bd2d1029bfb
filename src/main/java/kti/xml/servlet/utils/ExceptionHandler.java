package kti.xml.servlet.utils;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

//ExceptionHandler class.Static methods!
public class ExceptionHandler 
{  
  private static String logPath="";

  public static boolean appletMode;

  public static void debugInfo(String message) 
  {
    debugInfo(message,
             logPath+"XMLServlet.log");
  }

  public static void debugInfo(String message,String fileName) 
  {
    if (appletMode)
    {// The applet mode.Use standard output
      System.out.println("<DEBUG>");
      System.out.println(">>>> Message : "+message);
      System.out.println("</DEBUG>");
     }
       else
       { //The servlet mode.Use a text file
	  try
	  {
	   PrintWriter bw=new PrintWriter(new FileOutputStream(fileName,true));
	    //Write the message
	    bw.println("<DEBUG>");
	    bw.println(">>>> Message : "+message);
	    bw.println("</DEBUG>");

	    bw.close();
	   }
	    catch(Exception ex)
	    {
	     ex.printStackTrace();
	    }
       }            
  }

  public static void flushHashtable(Hashtable h)
  {
    Enumeration e=h.keys();
    while(e.hasMoreElements())
    {
     Object o=e.nextElement();
     debugInfo("Hashtable ["+o+"] ["+h.get(o)+"]");
    }
   }

  public static void handleException(Exception e,String addMsg)
  {
   //Handle it the way the system supports
    handleException(e,addMsg,logPath+"XMLServlet.log");
  }

  public static void handleException(Exception e,String addMsg,String fileName)
  {
    if (appletMode)
    {
     //System.out is okay
     System.out.println("Exception in: "+addMsg);
     e.printStackTrace();
    }
     else
      {
      //Let's use a file instead.
       try
	  {
	   PrintWriter bw=new PrintWriter(new FileOutputStream(fileName,true));
	    //Write the message
	    bw.println("<EXCEPTION>\n>>>> Custom info : "+addMsg);
	    bw.println(">>>> Stack trace : \n");//New line for better
	    //formatting
	    e.printStackTrace(bw);
	    bw.println("</EXCEPTION>\n");//New line for better
	    //formatting

	    bw.close();
	   }
	    catch(Exception ex)
	    {
	     ex.printStackTrace();
	    }
       }            
  }

  public static void initLogFile()
  {
   initLogFile(logPath+"XMLServlet.log");
  }

  public static void initLogFile(String fileName)
  {
   //Truncate the log file and write the init marker
     try
	  {
	   PrintWriter bw=new PrintWriter(new FileOutputStream(fileName,false));
	    //Write the message
	    bw.println("<INIT>\nInitializing Log file\n</INIT>\n");

	    bw.close();
	   }
	    catch(Exception ex)
	    {
	     ex.printStackTrace();
	    }
  }

  //Set the path prefix of the log file
  public static void setPathToLogFile(String path)
  {
   logPath=path;
  }

  //Timestamp the event
  public static void timeStamp(String addInfo)
  {
   timeStamp(addInfo,logPath+"XMLServlet.log");
  }


  public static void timeStamp(String addInfo,String fileName)
  {
     try
	  {
	   PrintWriter bw=new PrintWriter(new FileOutputStream(fileName,true));
	    //Write the message
	    bw.println("<@"+(System.currentTimeMillis()/1000)+"> "+addInfo);
	    bw.println("----------------------------------");

	    bw.close();
	   }
	    catch(Exception ex)
	    {
	     ex.printStackTrace();
	    }
       }            
}

package kti.xml.servlet.utils;

import java.math.BigDecimal;

//Class Functions and Variables ...static.
public class Functions 
{
  //Convert a Number object to an int. Used when
  //extracting the DB results.
  public static int object2Int(Object o)
  {
    if (o!=null)
    { 
     return ((Number)o).intValue();
    }
     else
     {
      return 0;
    }
  }

  //Find and replace inside a string
  public static String replace(String in,String from,String to)
  {
    //Find the instances of from in the string and replace with to
    String tmp=in;

    int froml=from.length();
    int position=(froml==0)?-1:tmp.indexOf(from);

    while(position!=-1)
    {
      //Replace ... and go on after the replacement
      tmp=tmp.substring(0,position)+to+tmp.substring(position+froml);
      position=tmp.indexOf(from,position+to.length());
     }
    return tmp;
  }

  //Write &, <, >, " and ' as HTML entities
  public static String escapeHTML(String in)
  {
    if (in==null) return in;
    String tmp=replace(in,"&","&amp;");
    tmp=replace(tmp,"<","&lt;");
    tmp=replace(tmp,">","&gt;");
    tmp=replace(tmp,"\"","&quot;");
    return replace(tmp,"'","&#39;");
  }

  //Remove all the spaces in a string
  public static String removeSpaces(String in)
  {
    String tmp=in;
    int position=tmp.indexOf(" ");
    while(position!=-1)
    {
      tmp=tmp.substring(0,position)+tmp.substring(position+1);
      position=tmp.indexOf(" ");
    }
    return tmp;
  }

  //Convert a character into an int
  public static int char2Int(char c) 
  {
    try 
    {
      String s="";
      s+=c;
      return Integer.parseInt(s);
    }
    catch (NumberFormatException n) 
    {
      n.printStackTrace();
    }
    return -1;
  }

  //Convert an int to a BigDecimal object
  public static BigDecimal int2BigDecimal(int in)
  {
     return new BigDecimal(new Integer(in).doubleValue());
  }

  //Convert a int to a string
  public static String int2String(int i)
  {
   return String.valueOf(i);
  }

  //Convert a string to an int
  public static int string2Int(String s) 
  {
    try 
    {
      return Integer.parseInt(s);
    } 
    catch (NumberFormatException n) 
    {
      n.printStackTrace();
    }
    return -1;
  }
}

package kti.xml.servlet.utils;

import java.util.Enumeration;
import java.util.Properties;

// The connection identifier. This makes
//it possible for one same object to fetch data from
//more than one data sources using more than one drivers
public class ConnectionIdentifier
{
  private String connectionString;
  private String connectionDriver;
  private Properties connectionProperties;

  public ConnectionIdentifier(String conString,String conDriver,Properties conProps)
  {
    connectionString=conString;
    connectionDriver=conDriver;
    connectionProperties=conProps;
  }

  //Return false if one of the properties has a different value
  public boolean equals(Object in)
  {
    //Cast the object to the same type and check
    ConnectionIdentifier other=(ConnectionIdentifier)in;
    Enumeration en=other.connectionProperties.propertyNames();
    boolean pri=true;

    while(en.hasMoreElements())
    {
      String keyin=(String)en.nextElement();
      String valuein=other.connectionProperties.getProperty(keyin);
      String valuelocal=this.connectionProperties.getProperty(keyin);
      pri=pri&&(valuein==null?valuelocal==null:valuein.equals(valuelocal));
     }
      return connectionString.equals(other.connectionString) &&
	     connectionDriver.equals(other.connectionDriver)&&
	     pri;
  }

  //return the hashCode of the instance
  public int hashCode()
  {
    int csi=connectionString.hashCode();
    int cdi=connectionDriver.hashCode();

    Enumeration en=connectionProperties.propertyNames();
    int pri=0;

    while(en.hasMoreElements())
    {
      String st=(String)en.nextElement();
      pri+=st.hashCode();
    }

    return csi+cdi+pri;
   }
}

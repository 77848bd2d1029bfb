/*
 * Wraps one JDBC connection opened for a ConnectionGroup, handing it back to the group on release
 * and removing it from the group's count on dispose.
 */
package kti.xml.servlet.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class ConnectionEntry 
{
  //Members implementation details.
  Connection conn;
  ConnectionGroup cg;
  long lastRelease;

  //Constructor.
  ConnectionEntry(String conString,ConnectionGroup cg,String connectionDriver,
                  Properties connectionProperties) 
                  throws SQLException,ClassNotFoundException,InstantiationException,
                  IllegalAccessException 
  {
    // Loads the driver class so DriverManager can open the URL below.
    Class.forName(connectionDriver).newInstance();			
   	
    this.cg=cg;//the group for which this is connected
			
    conn=DriverManager.getConnection(conString,connectionProperties);
  }

  void dispose() 
  {
    // The group's count drops first; close errors are ignored.
    cg.disposeConnection(this);
    try 
    {
      conn.close();
    }catch(Exception e){}
  }

  Connection getConnection() 
  {
    return conn;
  }

  void release() 
  {
    // Stamped before returning to the idle list, since purge measures idle time from it.
    lastRelease=System.currentTimeMillis();
    cg.releaseConnection(this);
  }
}

/*
 * Pools connections sharing one connection string, driver and properties: idle entries wait in
 * connections, while counter holds how many are open, idle or in use. Callers block when none is
 * idle and counter has reached maxConnections.
 */
package kti.xml.servlet.utils;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class ConnectionGroup 
{
  Vector connections;
  String connectionString;
  String connectionDriver;
  Properties connectionProperties;
  int counter;
  final static long EXPIRATION_TIME=600000;
              	  
  int maxConnections;

  ConnectionGroup(String conString,String conDriver,Properties conProps,int maxConnections) 
  {
    this.maxConnections=maxConnections;
    connectionString=conString;
    connectionDriver=conDriver;
    connectionProperties=conProps;
    connections=new Vector();
    counter=0;
  }
			
  void dispose() 
  {
    //Nothing
  }

  synchronized void disposeConnection(ConnectionEntry ce) 
  {
    counter--;
    notify();
  }

  synchronized ConnectionEntry getConnection() 
    throws SQLException,ClassNotFoundException,InstantiationException,IllegalAccessException 
  {
    // Release and dispose call notify; with maxConnections 10, 10 open and none idle, callers wait
    // here.
    while((connections.size()==0)&&(counter>=maxConnections)) 
    {
      try 
      {
        wait();
      }catch(InterruptedException e) {}
    }
      
    if(connections.size()>0) 
    {
      ConnectionEntry ce=(ConnectionEntry)connections.elementAt(0);
      connections.removeElementAt(0);
      return ce;
    }
    ConnectionEntry cce=new ConnectionEntry(connectionString,this,connectionDriver,		connectionProperties);
    // Counted only after the connection opens, so a failed open leaves counter unchanged.
    counter++;
    return cce;
  }
	    
  synchronized boolean purge() 
  {
    int index=0;
    // The index advances only when nothing was removed, as removal shifts the next entry into this
    // slot.
    while(index<connections.size()) 
    {
      ConnectionEntry ce=(ConnectionEntry)connections.elementAt(index);  
      if(System.currentTimeMillis()-ce.lastRelease>EXPIRATION_TIME) 
      {
        connections.removeElementAt(index);
        ce.dispose();
      }
      else
      {
        index++;
       }
     }
	     
      // True when no connection of this group is open, idle or in use.
      return (counter==0);
  }
	  
  synchronized void releaseConnection(ConnectionEntry ce) 
  {
   connections.addElement(ce);
   notify();
  }
}

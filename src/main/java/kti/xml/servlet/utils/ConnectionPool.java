/*
 * Hands out JDBC connections through one ConnectionGroup per distinct connection string, driver
 * and properties, creating groups on demand. Each handed-out connection is recorded against its
 * entry so release and dispose can find it later. A thread started in the constructor wakes
 * periodically, purges long-idle connections and drops groups left with none open.
 */
package kti.xml.servlet.utils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import tdls.db.dbPropertyReader;

public class ConnectionPool implements Runnable
{
  private Hashtable connectionGroups;
  private Hashtable connectionsInUse;
  private int maxConnections;
  private boolean running=true;

    //Constructor
  public ConnectionPool()
  {
    // Ten connections per group by default.
    this(10);
  }
  
  //Constructor
  public ConnectionPool(int maxConnections) 
  {
    this.maxConnections=maxConnections;
    connectionGroups=new Hashtable();
    connectionsInUse=new Hashtable();
    running=true;

    new Thread(this).start();
  }

  //Dispose a Connection
  public void disposeConnection(Connection conn) 
  {
    // A connection this pool never handed out skips entry disposal but still goes to
    // disposeStatement.
    ConnectionEntry ce=(ConnectionEntry)connectionsInUse.get(conn);
    if(ce!=null) 
    {
      connectionsInUse.remove(conn);
      ce.dispose();
    }
    dbPropertyReader.disposeStatement(conn);
   }

  //This can block if the total connections exceed the connectionsGroup
  public synchronized Connection getConnection(String conString,
                                               String connectionDriver,
                                               Properties connectionProperties) 
                  throws SQLException,ClassNotFoundException,InstantiationException,
                  IllegalAccessException 
  {
    ConnectionIdentifier ci=new ConnectionIdentifier(conString,connectionDriver,
                                                     connectionProperties);
    // ConnectionIdentifier matches on connection string, driver and property values.
    ConnectionGroup cg=(ConnectionGroup)connectionGroups.get(ci);
    if(cg==null) 
    {
      cg=new ConnectionGroup(conString,connectionDriver,connectionProperties,
                             maxConnections);
      connectionGroups.put(ci,cg);
    }
		
    ConnectionEntry ce=cg.getConnection();
    Connection conn=ce.getConnection();
		
    // Entries stay mapped after release; handing the same connection out again overwrites its key.
    connectionsInUse.put(conn,ce);
    return conn;
}

  //Release a Connection
  public void releaseConnection(Connection c) 
  {
    ConnectionEntry ce=(ConnectionEntry)connectionsInUse.get(c);
    if(ce!=null) 
    {
      ce.release();
    }
  }
  
  public synchronized void run() 
  {
      //Loop while running
      while(running) 
      {
        try 
        {
          // Wakes about every 500 seconds; the wait releases the pool lock so getConnection can
          // run meanwhile.
          wait(500000);
        }catch(InterruptedException e) {}
        
        Enumeration e=connectionGroups.keys();
        while(e.hasMoreElements()) 
        {
          Object key=e.nextElement();
          ConnectionGroup cg=(ConnectionGroup)connectionGroups.get(key);
          // A group whose purge leaves no open connection is dropped; a later request recreates
          // it.
          if(cg.purge()) 
          {
            cg.dispose();
            connectionGroups.remove(key);
          }
        }
      }
  }
 }

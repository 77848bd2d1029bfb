package tdls.db;

import kti.xml.servlet.cache.ServletCache;
import kti.xml.servlet.utils.ConnectionPool;

//Cache for select queries, built on the servlet's query cache and pool
//and handed to each template.
public class dbSQLCache
{
  ServletCache cache;
  ConnectionPool connectionPool;

  public dbSQLCache(ServletCache cache,ConnectionPool connectionPool)
  {
    this.cache=cache;
    this.connectionPool=connectionPool;
  }
}

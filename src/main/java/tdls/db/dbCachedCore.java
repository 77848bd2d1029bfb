package tdls.db;

//Per template access to the SQL cache.
public class dbCachedCore
{
  dbSQLCache sqlCache;

  public dbCachedCore(dbSQLCache sqlCache)
  {
    this.sqlCache=sqlCache;
  }
}

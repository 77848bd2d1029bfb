package tdls.db;

import java.sql.Connection;

//Reader of template properties from a database.
public class dbPropertyReader
{
  //Dispose the statements kept for a connection; none are kept.
  public static void disposeStatement(Connection conn)
  {
  }
}

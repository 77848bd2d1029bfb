package wisdom.xml.db;

import java.util.Hashtable;

//Access to the columns of a table row.
public class DB
{
  //The column's value as a String; null where the row lacks the column
  public static String getString(String column,Hashtable row)
  {
    return (String)row.get(column);
  }
}

package wisdom.xml.file;

import java.util.Hashtable;
import java.util.Vector;

//Conditions on the columns of a table row, joined by AND.
public class Condition
{
  private Vector conditions=new Vector();

  public void addAndCondition(String column,char operator,String value)
  {
    conditions.addElement(new String[] {column,String.valueOf(operator),value});
  }

  //'=' is the only operator known: the column must hold the value
  boolean isMetBy(Hashtable row)
  {
    for(int i=0;i<conditions.size();i++)
    {
      String[] c=(String[])conditions.elementAt(i);
      if(!c[1].equals("=") || !c[2].equals(row.get(c[0])))
        return false;
    }
    return true;
  }
}

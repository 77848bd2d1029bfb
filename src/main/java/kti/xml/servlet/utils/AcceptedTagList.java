/*
 * Maps tag names to MethodInvocation objects parsed from "path|flag" values.
 */
package kti.xml.servlet.utils;

import java.util.Hashtable;

//Hashtable to hold the method calls corresponding to tag names.
public class AcceptedTagList extends Hashtable 
{      
  public synchronized Object subPut(Object key,Object o) throws NullPointerException
  {
    String svalue=(String)o; 
    // Splits at the first bar and throws if there is none; "a.B.m(x)|1" gives path "a.B.m(x)" and
    // flag "1", and only exactly "1" sets persistence.
    String classNameString=svalue.substring(0,svalue.indexOf("|"));
    String classPersistency=svalue.substring(svalue.indexOf("|")+1,
                                             svalue.length());
    boolean boolPers=classPersistency.equals("1");

    MethodInvocation mI=new MethodInvocation(classNameString,boolPers);
    return super.put(key,mI);      
  }
}

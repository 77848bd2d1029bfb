package xvrml.tags;

import java.util.Hashtable;

//A class of the class context: its attributes (Attrib) by name.
public class XVRMLClass
{
  public Hashtable attributes=new Hashtable();
}

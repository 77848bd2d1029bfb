package xvrml.tags;

//An attribute of an XVRMLClass with its default value.
public class Attrib
{
  public String defValue;
}

/*
 * Checked exception that carries only a message string.
 */
package kti.xml.servlet.utils;

public class PropertyLoadException extends Exception 
{
  //Constructor
  public PropertyLoadException(String s){super(s);}
}

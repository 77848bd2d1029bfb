/*
 * Wraps a Hashtable of session-level name/value pairs with get, set and key enumeration.
 */
package kti.xml.servlet.properties;

import java.util.Enumeration;
import java.util.Hashtable;

public class SessionProperties
{
	private Hashtable sessionPropertyTable;

	public SessionProperties()
	{
		sessionPropertyTable=new Hashtable();
	}

	public void setProperty(Object name,Object value)
	{
		// Hashtable rejects null names and values with a NullPointerException.
		sessionPropertyTable.put(name,value);
	}

	public Object getProperty(Object name)
	{
		return sessionPropertyTable.get(name);
	}

	public void removeProperty(Object name)
	{
		sessionPropertyTable.remove(name);
	}

	public Enumeration getKeys()
	{
		return sessionPropertyTable.keys();
	}
}

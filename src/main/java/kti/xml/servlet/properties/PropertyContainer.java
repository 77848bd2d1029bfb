/*
 * Pairs a property value with an int origin code; both fields are public and mutable.
 */
package kti.xml.servlet.properties;

public class PropertyContainer
{
	public Object value;
	public int origin;

	public PropertyContainer(Object theValue,int theOrigin)
	{
		value=theValue; origin=theOrigin;
	}
}

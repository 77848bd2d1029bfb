/*
 * A mutable holder for an operator string and its beginning and ending ints.
 */
package kti.xml.servlet.evaluator;

public class OperatorSearchRecord
{
	public String operatorString;
	public int beginning;
	public int ending;
}

/*
 * Checks how an accepted-tag line "class.method(args)|flag" is split into class name, method name,
 * argument names and persistence, with 1 meaning persistent and 0 not.
 */
package kti.xml.servlet.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MethodInvocationTest {

	@Test
	public void registryLineGivesClassMethodArgumentsAndPersistence() {
		AcceptedTagList tags = new AcceptedTagList();
		// Spaces around argument names are trimmed, as the expected array shows.
		tags.subPut("FOR", "kti.xml.servlet.tags.General.FOR( FOR,FROM ,TO,STEP)|1");
		tags.subPut("THEN", "kti.xml.servlet.tags.General.THEN()|0");
		MethodInvocation m = (MethodInvocation) tags.get("FOR");
		assertEquals("kti.xml.servlet.tags.General", m.className);
		assertEquals("FOR", m.methodName);
		assertArrayEquals(new String[] {"FOR", "FROM", "TO", "STEP"}, m.argumentList);
		assertTrue(m.isPersistent);
		m = (MethodInvocation) tags.get("THEN");
		// Empty parentheses give zero arguments.
		assertEquals(0, m.numberOfArguments);
		assertFalse(m.isPersistent);
	}
}

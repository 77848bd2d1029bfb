/*
 * Checks that replace resumes after each inserted text, so the & inside "&amp;" isn't replaced
 * again, and leaves the string unchanged for an empty pattern; the timeout ends either case if it
 * loops.
 */
package kti.xml.servlet.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FunctionsTest {

	@Test(timeout = 5000)
	public void replaceGoesOnAfterEachReplacement() {
		assertEquals("a&amp;b&amp;", Functions.replace("a&b&", "&", "&amp;"));
		assertEquals("ab", Functions.replace("ab", "", "x"));
	}
}

/*
 * Evaluates expressions against a fresh property table holding X=4 and Q="it's", checking
 * arithmetic, comparisons, logic, the ^ join and a null result for unbalanced input.
 */
package kti.xml.servlet.evaluator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import kti.xml.servlet.properties.PropertyTable;

import org.junit.Test;

public class EvaluatorTest {

	/**
	 * A new table and evaluator for every call, so no expression sees state left by another.
	 */
	private String evaluate(String expression) {
		PropertyTable properties = new PropertyTable();
		properties.setProperty("X", "4", 2);
		properties.setProperty("Q", "it's", 2);
		Evaluator evaluator = new Evaluator();
		evaluator.setProperties(properties);
		return evaluator.evaluate(expression);
	}

	@Test
	public void arithmetic() {
		assertEquals("14", evaluate("2 + 3 * 4"));
		assertEquals("20", evaluate("(2 + 3) * 4"));
		// Division isn't integer division: 10 / 4 gives 2.5, while whole results such as 14 print
		// with no decimal part.
		assertEquals("2.5", evaluate("10 / 4"));
		assertEquals("1", evaluate("$X - 3"));
		// A leading minus is unary: -3 + 4 gives 1.
		assertEquals("1", evaluate("-3 + $X"));
	}

	@Test
	public void comparisons() {
		assertEquals("true", evaluate("3 < $X"));
		assertEquals("false", evaluate("3 >= $X"));
		assertEquals("true", evaluate("$X > -2"));
		assertEquals("true", evaluate("'abc' < 'abd'"));
		assertEquals("false", evaluate("'abc' == 'ab'"));
	}

	@Test
	public void logic() {
		assertEquals("false", evaluate("true && false"));
		assertEquals("true", evaluate("true || false"));
		assertEquals("true", evaluate("!false"));
		assertEquals("true", evaluate("1 < 2 && 'a' != 'b'"));
	}

	@Test
	public void concatenation() {
		assertEquals("ab4", evaluate("'a' ^ 'b' ^ $X"));
		// The apostrophe inside Q's value doesn't end a quoted literal; the joined result is
		// "it's" + " " + "4".
		assertEquals("it's 4", evaluate("@Q ^ ' ' ^ $X"));
	}

	@Test
	public void unmatchedParenthesesOrQuotesGiveNull() {
		// An unclosed parenthesis or quote gives null rather than a partial result.
		assertNull(evaluate("(1 + 2"));
		assertNull(evaluate("'abc"));
	}
}

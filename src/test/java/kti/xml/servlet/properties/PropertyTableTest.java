/*
 * Checks that cloneProperties gives an independent copy: changes to the copy and removals from the
 * source don't reach each other, and the origin number passed to setProperty is read back by
 * getPropertyOrigin.
 */
package kti.xml.servlet.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PropertyTableTest {

	@Test
	public void cloneIsIndependent() {
		PropertyTable template = new PropertyTable();
		template.setProperty("A", "1", 1);
		PropertyTable page = template.cloneProperties();
		page.setProperty("A", "2", 3);
		page.setProperty("B", "3", 3);
		template.removeProperty("A");
		assertEquals("2", page.getProperty("A"));
		assertEquals(3, page.getPropertyOrigin("A"));
		assertNull(template.getProperty("B"));
	}
}

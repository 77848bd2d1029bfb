/*
 * Checks when the output cache drops entries: after a number of hits, after an age, and when the
 * cache is made inactive.
 */
package kti.xml.servlet.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServletCacheTest {

	@Test
	public void entryLastsForMaxHits() {
		// Two hits allowed and -1 for time: the second get uses up the entry, so containsKey then
		// turns false. With -1 hits, as below, a get doesn't remove it.
		ServletCache cache = new ServletCache(2, -1);
		cache.subPut("k", "v");
		assertEquals("v", cache.get("k"));
		assertTrue(cache.containsKey("k"));
		assertEquals("v", cache.get("k"));
		assertFalse(cache.containsKey("k"));
		cache = new ServletCache(-1, -1);
		cache.subPut("k", "v");
		assertEquals("v", cache.get("k"));
	}

	@Test
	public void entryLastsForMaxTime() throws Exception {
		// Entries last 100 ms; after a 150 ms sleep both containsKey and get find nothing.
		ServletCache cache = new ServletCache(100L);
		cache.subPut("k", "v");
		assertTrue(cache.containsKey("k"));
		Thread.sleep(150);
		assertFalse(cache.containsKey("k"));
		assertNull(cache.get("k"));
	}

	@Test
	public void inactiveCacheStoresNothing() {
		ServletCache cache = new ServletCache();
		cache.subPut("k", "v");
		cache.setCacheInactive();
		cache.subPut("j", "w", "text/html", "UTF-8");
		// Size 0 shows that making the cache inactive also drops the entry put earlier, not only
		// the put made while inactive.
		assertEquals(0, cache.size());
		cache.setCacheActive();
		cache.subPut("j", "w", "text/html", "UTF-8");
		assertEquals("UTF-8", cache.getEncoding("j"));
	}
}

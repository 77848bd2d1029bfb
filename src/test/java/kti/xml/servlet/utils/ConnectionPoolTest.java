/*
 * Checks that the pool hands a released connection out again, that a failed open keeps no slot,
 * and that purge takes an idle connection.
 */
package kti.xml.servlet.utils;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

public class ConnectionPoolTest {

	@Test
	public void releasedConnectionIsHandedOutAgain() throws Exception {
		// Room for two, so both connections can be held at once and are different objects.
		ConnectionPool pool = new ConnectionPool(2);
		Properties props = new Properties();
		props.put("user", "sa");
		Connection first = pool.getConnection("jdbc:h2:mem:pool", "org.h2.Driver", props);
		Connection second = pool.getConnection("jdbc:h2:mem:pool", "org.h2.Driver", props);
		assertNotSame(first, second);
		pool.releaseConnection(first);
		// After release the same object comes back rather than a new one.
		assertSame(first, pool.getConnection("jdbc:h2:mem:pool", "org.h2.Driver", props));
	}

	@Test(timeout = 10000)
	public void failedOpeningTakesNoPlace() throws Exception {
		// Pool of one: a failed open that kept its slot would leave the second attempt waiting,
		// and the timeout ends that hang. IFEXISTS=TRUE makes H2 refuse a database that doesn't
		// exist, so each attempt throws SQLException.
		ConnectionPool pool = new ConnectionPool(1);
		for (int i = 0; i < 2; i++)
			try {
				pool.getConnection("jdbc:h2:./target/nopool;IFEXISTS=TRUE", "org.h2.Driver", new Properties());
				fail();
			} catch (SQLException e) {
			}
	}

	@Test
	public void purgedConnectionIsCountedOnce() throws Exception {
		ConnectionGroup group = new ConnectionGroup("jdbc:h2:mem:purge", "org.h2.Driver", new Properties(), 1);
		ConnectionEntry entry = group.getConnection();
		entry.release();
		// Setting lastRelease to 0 makes the entry look released long ago, so purge removes it and
		// reports true.
		entry.lastRelease = 0;
		assertTrue(group.purge());
	}
}

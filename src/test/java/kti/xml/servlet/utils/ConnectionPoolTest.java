package kti.xml.servlet.utils;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.sql.Connection;
import java.util.Properties;

import org.junit.Test;

public class ConnectionPoolTest {

	@Test
	public void releasedConnectionIsHandedOutAgain() throws Exception {
		ConnectionPool pool = new ConnectionPool(2);
		Properties props = new Properties();
		props.put("user", "sa");
		Connection first = pool.getConnection("jdbc:h2:mem:pool", "org.h2.Driver", props);
		Connection second = pool.getConnection("jdbc:h2:mem:pool", "org.h2.Driver", props);
		assertNotSame(first, second);
		pool.releaseConnection(first);
		assertSame(first, pool.getConnection("jdbc:h2:mem:pool", "org.h2.Driver", props));
	}
}

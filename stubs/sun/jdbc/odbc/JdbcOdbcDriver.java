/*
 * Stand-in for the JDK's JDBC-ODBC bridge driver, gone since Java 8. It takes jdbc:odbc: URLs but
 * has no ODBC driver manager to hand them to; other URLs are not its own, so connect gives null.
 */
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		throw new SQLException("No ODBC driver manager: " + url);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:odbc:");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 2;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}

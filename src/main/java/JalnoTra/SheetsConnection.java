package JalnoTra;

import java.sql.*;
import java.util.Map;
import java.util.Properties;

/**
 * The driver's Connection over an open FeedClient; settings is the query being described.
 */
public class SheetsConnection implements Connection {
	public SheetSettings settings;
	final FeedClient client;
	private boolean closed;

	public SheetsConnection(FeedClient client) { this.client = client; }

	void check() throws SQLException {
		if (closed)
			throw new DriverSQLException("The connection is closed.");
	}

	public Statement createStatement() throws SQLException {
		check();
		return new SheetsStatement(this, null);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		check();
		return new SheetsStatement(this, sql);
	}

	public void close() {
		if (!closed)
			client.close();
		closed = true;
	}

	public boolean isClosed() { return closed; }
	public boolean getAutoCommit() { return true; }
}

/*
 * Implements a JDBC Connection over a FeedClient that offers only plain and prepared statements,
 * both returned as SheetsStatement. createStatement builds one with null SQL, so each execute call
 * parses its own text, while prepareStatement parses once up front. A closed flag, tested through
 * check, guards statement creation and every run, and close shuts the client once. The settings
 * field is state shared by all statements on the connection: SheetsDataSource.describe writes the
 * current query's SheetSettings there before building column metadata with this connection. Apart
 * from isClosed and getAutoCommit, the remaining Connection methods throw the driver's unsupported
 * exception.
 */
package JalnoTra;

import java.sql.*;
import java.util.Map;
import java.util.Properties;

/** The driver's Connection over an open FeedClient; settings is the query being described. */
public class SheetsConnection implements Connection {
	/**
	 * Overwritten by SheetsDataSource.describe on every query, so it holds whichever statement on
	 * this connection described rows last.
	 */
	public SheetSettings settings;
	/**
	 * Package-visible so statements reach the client directly to fetch entries, start statements,
	 * read settings and store formula cells.
	 */
	final FeedClient client;
	private boolean closed;

	public SheetsConnection(FeedClient client) { this.client = client; }

	/**
	 * Called here before creating statements and again by SheetsDataSource.run, so statements made
	 * before close fail when they execute rather than inside the client.
	 */
	void check() throws SQLException {
		if (closed)
			throw new DriverSQLException("The connection is closed.");
	}

	/**
	 * Null SQL means nothing is parsed now; execute() on such a statement fails with "No SQL was
	 * prepared.", and execute(String) parses its argument each time.
	 */
	public Statement createStatement() throws SQLException {
		check();
		return new SheetsStatement(this, null);
	}

	/**
	 * The SheetsStatement constructor parses the SQL, so a syntax error is thrown here as a
	 * DriverSQLException before any parameter is set.
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		check();
		return new SheetsStatement(this, sql);
	}

	/**
	 * The client is closed only on the first call; a second close just leaves the flag set and
	 * does not touch the client again.
	 */
	public void close() {
		if (!closed)
			client.close();
		closed = true;
	}

	/**
	 * isClosed and getAutoCommit answer directly; every other status query below throws.
	 */
	public boolean isClosed() { return closed; }
	/**
	 * Each statement runs by itself; there is no transaction, and setAutoCommit, commit and
	 * rollback all throw.
	 */
	public boolean getAutoCommit() { return true; }

	/**
	 * From here on each method throws the driver's unsupported exception, so callers probing
	 * metadata, wrappers, savepoints or other statement forms get an SQLException instead of a
	 * default value.
	 */
	public <T> T unwrap(Class<T> a) throws SQLException { throw DriverSQLException.unsupported(); }
	public Array createArrayOf(String a, Object[] b) throws SQLException { throw DriverSQLException.unsupported(); }
	public Blob createBlob() throws SQLException { throw DriverSQLException.unsupported(); }
	public CallableStatement prepareCall(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public CallableStatement prepareCall(String a, int b, int c) throws SQLException { throw DriverSQLException.unsupported(); }
	public CallableStatement prepareCall(String a, int b, int c, int d) throws SQLException { throw DriverSQLException.unsupported(); }
	public Clob createClob() throws SQLException { throw DriverSQLException.unsupported(); }
	public DatabaseMetaData getMetaData() throws SQLException { throw DriverSQLException.unsupported(); }
	public Map<String, Class<?>> getTypeMap() throws SQLException { throw DriverSQLException.unsupported(); }
	public NClob createNClob() throws SQLException { throw DriverSQLException.unsupported(); }
	public PreparedStatement prepareStatement(String a, String[] b) throws SQLException { throw DriverSQLException.unsupported(); }
	public PreparedStatement prepareStatement(String a, int b) throws SQLException { throw DriverSQLException.unsupported(); }
	public PreparedStatement prepareStatement(String a, int b, int c) throws SQLException { throw DriverSQLException.unsupported(); }
	public PreparedStatement prepareStatement(String a, int b, int c, int d) throws SQLException { throw DriverSQLException.unsupported(); }
	public PreparedStatement prepareStatement(String a, int[] b) throws SQLException { throw DriverSQLException.unsupported(); }
	public Properties getClientInfo() throws SQLException { throw DriverSQLException.unsupported(); }
	public SQLWarning getWarnings() throws SQLException { throw DriverSQLException.unsupported(); }
	public SQLXML createSQLXML() throws SQLException { throw DriverSQLException.unsupported(); }
	public Savepoint setSavepoint() throws SQLException { throw DriverSQLException.unsupported(); }
	public Savepoint setSavepoint(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public Statement createStatement(int a, int b) throws SQLException { throw DriverSQLException.unsupported(); }
	public Statement createStatement(int a, int b, int c) throws SQLException { throw DriverSQLException.unsupported(); }
	public String getCatalog() throws SQLException { throw DriverSQLException.unsupported(); }
	public String getClientInfo(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public String getSchema() throws SQLException { throw DriverSQLException.unsupported(); }
	public String nativeSQL(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public Struct createStruct(String a, Object[] b) throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean isReadOnly() throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean isValid(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean isWrapperFor(Class<?> a) throws SQLException { throw DriverSQLException.unsupported(); }
	public int getHoldability() throws SQLException { throw DriverSQLException.unsupported(); }
	public int getNetworkTimeout() throws SQLException { throw DriverSQLException.unsupported(); }
	public int getTransactionIsolation() throws SQLException { throw DriverSQLException.unsupported(); }
	public void abort(java.util.concurrent.Executor a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void clearWarnings() throws SQLException { throw DriverSQLException.unsupported(); }
	public void commit() throws SQLException { throw DriverSQLException.unsupported(); }
	public void releaseSavepoint(Savepoint a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void rollback() throws SQLException { throw DriverSQLException.unsupported(); }
	public void rollback(Savepoint a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setAutoCommit(boolean a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setCatalog(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * The setClientInfo signatures allow only SQLClientInfoException, so the unsupported exception
	 * is wrapped with a null map of failed properties.
	 */
	public void setClientInfo(Properties a) throws SQLClientInfoException { throw new SQLClientInfoException(null, DriverSQLException.unsupported()); }
	public void setClientInfo(String a, String b) throws SQLClientInfoException { throw new SQLClientInfoException(null, DriverSQLException.unsupported()); }
	public void setHoldability(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setNetworkTimeout(java.util.concurrent.Executor a, int b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setReadOnly(boolean a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setSchema(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setTransactionIsolation(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setTypeMap(Map<String, Class<?>> a) throws SQLException { throw DriverSQLException.unsupported(); }
}

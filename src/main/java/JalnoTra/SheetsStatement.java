/*
 * Implements both Statement and PreparedStatement on top of SheetsDataSource. The constructor
 * parses SQL once when it is given, the setters store parameter values by 1-based index, and every
 * execute variant goes through run, which passes the stored values only for that prepared command.
 * executeQuery and executeUpdate run the statement first and only then check whether it produced
 * rows, so a mismatched call still runs the script before it throws. Results stay in the inherited
 * resultSet and updateCount until the next run or close, and unsupported JDBC methods throw the
 * driver's unsupported exception.
 */
package JalnoTra;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** A Statement, or a PreparedStatement whose SQL is parsed once and whose ? take the values set. */
public class SheetsStatement extends SheetsDataSource implements PreparedStatement {
	/**
	 * Null for a plain Statement; run compares against it by reference to decide whose parameter
	 * values apply.
	 */
	private final SqlCommand command;
	/**
	 * Values keyed by parameter index, kept across executions until clearParameters; a stored null
	 * is bound as SQL NULL.
	 */
	private final Map<Integer, Object> values = new HashMap<>();
	/**
	 * Checked only when running; the setters and getters still work after close.
	 */
	private boolean closed;

	public SheetsStatement(SheetsConnection connection, String sql) throws SQLException {
		super(connection);
		command = sql == null ? null : parse(sql);
	}

	/**
	 * The closed check comes first, so a closed statement reports that rather than a missing SQL.
	 * Text passed to execute(String) gets an empty map, so any ? in it fails in bind with "No
	 * value was given".
	 */
	private boolean run(SqlCommand cmd) throws SQLException {
		if (closed || cmd == null)
			throw new DriverSQLException(closed ? "The statement is closed." : "No SQL was prepared.");
		return run(cmd, cmd == command ? values : new HashMap<>());
	}

	/**
	 * Called after run has finished, so when it throws the script has already run.
	 */
	private ResultSet query(boolean rows) throws SQLException {
		if (!rows)
			throw new DriverSQLException("The statement returns no rows.");
		return resultSet;
	}

	/**
	 * The mirror of query: a SELECT that reaches here throws only after its rows were built.
	 */
	private int update(boolean rows) throws SQLException {
		if (rows)
			throw new DriverSQLException("The statement returns rows.");
		return updateCount;
	}

	private void set(int i, Object value) throws SQLException {
		// Accepts only 1 to params.size(), e.g. with two ? both 0 and 3 fail; a plain Statement
		// has no parameters at all.
		if (command == null || i < 1 || i > command.params.size())
			throw new DriverSQLException("There is no parameter " + i + ".");
		values.put(i, value);
	}

	/**
	 * Each call parses afresh and never uses the prepared command or its values.
	 */
	public boolean execute(String sql) throws SQLException { return run(parse(sql)); }
	public ResultSet executeQuery(String sql) throws SQLException { return query(execute(sql)); }
	public int executeUpdate(String sql) throws SQLException { return update(execute(sql)); }
	/**
	 * Runs the command parsed at construction with the values set so far.
	 */
	public boolean execute() throws SQLException { return run(command); }
	public ResultSet executeQuery() throws SQLException { return query(execute()); }
	public int executeUpdate() throws SQLException { return update(execute()); }
	/**
	 * Both fields are cleared at the start of each run, so getResultSet after an update returns
	 * null and getUpdateCount after a query returns -1.
	 */
	public ResultSet getResultSet() { return resultSet; }
	public int getUpdateCount() { return updateCount; }
	public Connection getConnection() { return connection; }
	public boolean isClosed() { return closed; }
	/**
	 * Drops the result and the count but keeps the parameter values and leaves the connection
	 * open.
	 */
	public void close() { closed = true; releaseResources(); }
	/**
	 * Only the stored values go; the parsed command stays for the next execute.
	 */
	public void clearParameters() { values.clear(); }
	/**
	 * The SQL type is ignored; each setter stores the Java object, which bind turns into text with
	 * toString, or plain notation for a BigDecimal.
	 */
	public void setNull(int i, int type) throws SQLException { set(i, null); }
	public void setBoolean(int i, boolean v) throws SQLException { set(i, v); }
	public void setInt(int i, int v) throws SQLException { set(i, v); }
	public void setLong(int i, long v) throws SQLException { set(i, v); }
	public void setDouble(int i, double v) throws SQLException { set(i, v); }
	public void setBigDecimal(int i, BigDecimal v) throws SQLException { set(i, v); }
	public void setString(int i, String v) throws SQLException { set(i, v); }
	/**
	 * Dates and timestamps reach the script as their toString text, e.g. yyyy-mm-dd for a Date.
	 */
	public void setDate(int i, Date v) throws SQLException { set(i, v); }
	public void setTimestamp(int i, Timestamp v) throws SQLException { set(i, v); }
	/**
	 * Any object is accepted and turned into text the same way at bind time.
	 */
	public void setObject(int i, Object v) throws SQLException { set(i, v); }

	/**
	 * From here every method throws the driver's unsupported exception, including getMetaData,
	 * batches, timeouts, streams and the short, float and byte setters.
	 */
	public <T> T unwrap(Class<T> a) throws SQLException { throw DriverSQLException.unsupported(); }
	public ParameterMetaData getParameterMetaData() throws SQLException { throw DriverSQLException.unsupported(); }
	public ResultSet getGeneratedKeys() throws SQLException { throw DriverSQLException.unsupported(); }
	public ResultSetMetaData getMetaData() throws SQLException { throw DriverSQLException.unsupported(); }
	public SQLWarning getWarnings() throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean execute(String a, String[] b) throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean execute(String a, int b) throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean execute(String a, int[] b) throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean getMoreResults() throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean getMoreResults(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean isCloseOnCompletion() throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean isPoolable() throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean isWrapperFor(Class<?> a) throws SQLException { throw DriverSQLException.unsupported(); }
	public int executeUpdate(String a, String[] b) throws SQLException { throw DriverSQLException.unsupported(); }
	public int executeUpdate(String a, int b) throws SQLException { throw DriverSQLException.unsupported(); }
	public int executeUpdate(String a, int[] b) throws SQLException { throw DriverSQLException.unsupported(); }
	public int getFetchDirection() throws SQLException { throw DriverSQLException.unsupported(); }
	public int getFetchSize() throws SQLException { throw DriverSQLException.unsupported(); }
	public int getMaxFieldSize() throws SQLException { throw DriverSQLException.unsupported(); }
	public int getMaxRows() throws SQLException { throw DriverSQLException.unsupported(); }
	public int getQueryTimeout() throws SQLException { throw DriverSQLException.unsupported(); }
	public int getResultSetConcurrency() throws SQLException { throw DriverSQLException.unsupported(); }
	public int getResultSetHoldability() throws SQLException { throw DriverSQLException.unsupported(); }
	public int getResultSetType() throws SQLException { throw DriverSQLException.unsupported(); }
	public int[] executeBatch() throws SQLException { throw DriverSQLException.unsupported(); }
	public void addBatch() throws SQLException { throw DriverSQLException.unsupported(); }
	public void addBatch(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * cancel also throws, so a running statement cannot be interrupted through JDBC.
	 */
	public void cancel() throws SQLException { throw DriverSQLException.unsupported(); }
	public void clearBatch() throws SQLException { throw DriverSQLException.unsupported(); }
	public void clearWarnings() throws SQLException { throw DriverSQLException.unsupported(); }
	public void closeOnCompletion() throws SQLException { throw DriverSQLException.unsupported(); }
	public void setArray(int a, Array b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setAsciiStream(int a, InputStream b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setAsciiStream(int a, InputStream b, int c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setAsciiStream(int a, InputStream b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setBinaryStream(int a, InputStream b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setBinaryStream(int a, InputStream b, int c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setBinaryStream(int a, InputStream b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setBlob(int a, Blob b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setBlob(int a, InputStream b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setBlob(int a, InputStream b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setByte(int a, byte b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setBytes(int a, byte[] b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setCharacterStream(int a, Reader b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setCharacterStream(int a, Reader b, int c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setCharacterStream(int a, Reader b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setClob(int a, Clob b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setClob(int a, Reader b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setClob(int a, Reader b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setCursorName(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * The Calendar overloads throw even though the plain setDate and setTimestamp work.
	 */
	public void setDate(int a, Date b, Calendar c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setEscapeProcessing(boolean a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setFetchDirection(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setFetchSize(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setFloat(int a, float b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setMaxFieldSize(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setMaxRows(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setNCharacterStream(int a, Reader b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setNCharacterStream(int a, Reader b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setNClob(int a, NClob b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setNClob(int a, Reader b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setNClob(int a, Reader b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setNString(int a, String b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setNull(int a, int b, String c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setObject(int a, Object b, int c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setObject(int a, Object b, int c, int d) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setPoolable(boolean a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setQueryTimeout(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setRef(int a, Ref b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setRowId(int a, RowId b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setSQLXML(int a, SQLXML b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setShort(int a, short b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setTime(int a, Time b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setTime(int a, Time b, Calendar c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setTimestamp(int a, Timestamp b, Calendar c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setURL(int a, URL b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setUnicodeStream(int a, InputStream b, int c) throws SQLException { throw DriverSQLException.unsupported(); }
}

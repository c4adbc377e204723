package JalnoTra;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Statement and PreparedStatement: SQL given to prepareStatement is parsed once and each ? takes
 * the value set for it; a plain statement parses the SQL of each execute.
 */
public class SheetsStatement extends SheetsDataSource implements PreparedStatement {
	private final SqlCommand command;
	private final Map<Integer, Object> values = new HashMap<Integer, Object>();
	private boolean closed;

	public SheetsStatement(SheetsConnection connection, String sql) throws SQLException {
		super(connection);
		command = sql == null ? null : parse(sql);
	}

	private boolean run(SqlCommand cmd) throws SQLException {
		if (closed || cmd == null)
			throw new DriverSQLException(closed ? "The statement is closed." : "No SQL was prepared.");
		return run(cmd, cmd == command ? values : new HashMap<Integer, Object>());
	}

	private ResultSet query(boolean rows) throws SQLException {
		if (!rows)
			throw new DriverSQLException("The statement returns no rows.");
		return resultSet;
	}

	private int update(boolean rows) throws SQLException {
		if (rows)
			throw new DriverSQLException("The statement returns rows.");
		return updateCount;
	}

	private void set(int i, Object value) throws SQLException {
		if (command == null || i < 1 || i > command.params.size())
			throw new DriverSQLException("There is no parameter " + i + ".");
		values.put(i, value);
	}

	public boolean execute(String sql) throws SQLException { return run(parse(sql)); }
	public ResultSet executeQuery(String sql) throws SQLException { return query(execute(sql)); }
	public int executeUpdate(String sql) throws SQLException { return update(execute(sql)); }
	public boolean execute() throws SQLException { return run(command); }
	public ResultSet executeQuery() throws SQLException { return query(execute()); }
	public int executeUpdate() throws SQLException { return update(execute()); }
	public ResultSet getResultSet() { return resultSet; }
	public int getUpdateCount() { return updateCount; }
	public Connection getConnection() { return connection; }
	public boolean isClosed() { return closed; }
	public void close() { closed = true; releaseResources(); }
	public void clearParameters() { values.clear(); }
	public void setNull(int i, int type) throws SQLException { set(i, null); }
	public void setBoolean(int i, boolean v) throws SQLException { set(i, v); }
	public void setInt(int i, int v) throws SQLException { set(i, v); }
	public void setLong(int i, long v) throws SQLException { set(i, v); }
	public void setDouble(int i, double v) throws SQLException { set(i, v); }
	public void setBigDecimal(int i, BigDecimal v) throws SQLException { set(i, v); }
	public void setString(int i, String v) throws SQLException { set(i, v); }
	public void setDate(int i, Date v) throws SQLException { set(i, v); }
	public void setTimestamp(int i, Timestamp v) throws SQLException { set(i, v); }
	public void setObject(int i, Object v) throws SQLException { set(i, v); }
}

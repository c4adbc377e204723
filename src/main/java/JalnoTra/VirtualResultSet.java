package JalnoTra;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * A forward-only ResultSet over PropertyBag rows keyed by result column name, described by its
 * MetadataTable.
 */
public class VirtualResultSet implements ResultSet {
	protected List<PropertyBag> resultRows = new ArrayList<PropertyBag>();
	protected int mainRowIndex = -1;
	protected SheetSettings settings;
	protected MetadataTable metadata = new MetadataTable();
	private boolean closed, lastNull;

	public VirtualResultSet() {
	}

	public VirtualResultSet(List<PropertyBag> rows, MetadataTable metadata, SheetSettings settings) {
		resultRows = rows;
		this.metadata = metadata;
		this.settings = settings;
	}

	// The row key of a result column, found without regard to case.
	protected String resolveColumnName(String name) throws SQLException {
		return StringUtils.normalizeName(metadata.getColumnName(findColumn(name)));
	}

	public int findColumn(String name) throws SQLException {
		for (int i = 1; i <= metadata.columns.size(); i++)
			if (StringUtils.normalizeName(metadata.getColumnName(i)).equalsIgnoreCase(StringUtils.normalizeName(name)))
				return i;
		throw new SheetsSQLException(ExceptionFactory.localize("The column [{0}] does not exist.", new Object[] { name }));
	}

	private String text(String name) throws SQLException {
		if (closed || mainRowIndex < 0 || mainRowIndex >= resultRows.size())
			throw new SheetsSQLException("The result set is not on a row.");
		String v = resultRows.get(mainRowIndex).getAt(resolveColumnName(name), 0);
		lastNull = v == null;
		return v;
	}

	private BigDecimal number(String name) throws SQLException {
		String v = text(name);
		try {
			// grouping separators and currency signs are not part of the number
			return v == null ? null : new BigDecimal(v.replaceAll("[,\\s\\p{Sc}]", ""));
		} catch (NumberFormatException e) {
			throw new SheetsSQLException(ExceptionFactory.localize("{0} is not a number", new Object[] { v }));
		}
	}

	public Timestamp getTimestamp(String name) throws SQLException {
		try {
			DateValue v = StringUtils.parseDate(text(name), null, null);
			return v == null ? null : Timestamp.valueOf(v.format("yyyy-MM-dd HH:mm:ss"));
		} catch (ParseException e) {
			throw new SheetsSQLException(e.getMessage());
		}
	}

	public boolean next() throws SQLException {
		if (closed)
			throw new SheetsSQLException("The result set is closed.");
		mainRowIndex = Math.min(mainRowIndex + 1, resultRows.size());
		return mainRowIndex < resultRows.size();
	}

	public boolean getBoolean(String name) throws SQLException {
		String v = text(name);
		try {
			return StringUtils.toBoolean(v, false);
		} catch (IllegalArgumentException e) {
			throw new SheetsSQLException(ExceptionFactory.localize("{0} is not a boolean value", new Object[] { v }));
		}
	}

	// The value in the Java type of the column's data type.
	public Object getObject(String name) throws SQLException {
		int type = metadata.getColumnType(findColumn(name));
		if (text(name) == null)
			return null;
		switch (type) {
		case Types.INTEGER: return getInt(name);
		case Types.BIGINT: return getLong(name);
		case Types.DOUBLE: return getDouble(name);
		case Types.DECIMAL: return getBigDecimal(name);
		case Types.BOOLEAN: return getBoolean(name);
		case Types.TIMESTAMP: return getTimestamp(name);
		case Types.DATE: return getDate(name);
		default: return getString(name);
		}
	}

	public void close() throws SQLException { closed = true; }
	public boolean isClosed() { return closed; }
	public boolean wasNull() { return lastNull; }
	public ResultSetMetaData getMetaData() { return metadata; }
	public String getString(String name) throws SQLException { return text(name); }
	public int getInt(String name) throws SQLException { return number(name) == null ? 0 : number(name).intValue(); }
	public long getLong(String name) throws SQLException { return number(name) == null ? 0 : number(name).longValue(); }
	public double getDouble(String name) throws SQLException { return number(name) == null ? 0 : number(name).doubleValue(); }
	public BigDecimal getBigDecimal(String name) throws SQLException { return number(name); }
	public Date getDate(String name) throws SQLException { return getTimestamp(name) == null ? null : Date.valueOf(getTimestamp(name).toLocalDateTime().toLocalDate()); }
	public String getString(int i) throws SQLException { return getString(metadata.getColumnName(i)); }
	public boolean getBoolean(int i) throws SQLException { return getBoolean(metadata.getColumnName(i)); }
	public int getInt(int i) throws SQLException { return getInt(metadata.getColumnName(i)); }
	public long getLong(int i) throws SQLException { return getLong(metadata.getColumnName(i)); }
	public double getDouble(int i) throws SQLException { return getDouble(metadata.getColumnName(i)); }
	public BigDecimal getBigDecimal(int i) throws SQLException { return getBigDecimal(metadata.getColumnName(i)); }
	public Date getDate(int i) throws SQLException { return getDate(metadata.getColumnName(i)); }
	public Timestamp getTimestamp(int i) throws SQLException { return getTimestamp(metadata.getColumnName(i)); }
	public Object getObject(int i) throws SQLException { return getObject(metadata.getColumnName(i)); }
}

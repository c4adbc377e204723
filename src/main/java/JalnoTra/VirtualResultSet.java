/*
 * Presents rows already fetched as PropertyBag objects through JDBC's ResultSet, for forward
 * reading only. Each getter finds the column in the MetadataTable ignoring case and uses the
 * metadata's own spelling as the key into the current row's bag. It then converts the first value
 * stored there: numbers through BigDecimal, dates through StringUtils.parseDate, booleans through
 * StringUtils.toBoolean. next moves the single cursor mainRowIndex that every getter reads, and
 * wasNull reports the last value read. Other navigation, the byte, short, float and time getters,
 * and every update method throw DriverSQLException.unsupported().
 */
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
	/**
	 * Each bag is one row. A getter reads index 0 of the values under a column's key, so any
	 * further values under that key are not seen.
	 */
	protected List<PropertyBag> resultRows = new ArrayList<>();
	/**
	 * -1 means before the first row. next() advances it and caps it at resultRows.size(), which
	 * means past the last row. Getters work only strictly between the two.
	 */
	protected int mainRowIndex = -1;
	protected SheetSettings settings;
	/**
	 * Starts empty, so with the no-argument constructor findColumn throws for any name.
	 */
	protected MetadataTable metadata = new MetadataTable();
	/**
	 * lastNull is set by every value read and is what wasNull returns. closed blocks reads and
	 * next; it frees nothing.
	 */
	private boolean closed, lastNull;

	/**
	 * Both fields keep their empty defaults, so next() returns false at once.
	 */
	public VirtualResultSet() {
	}

	/**
	 * The given list is kept as is, not copied, so rows added to it later are still read. The
	 * metadata must name the keys the bags use.
	 */
	public VirtualResultSet(List<PropertyBag> rows, MetadataTable metadata, SheetSettings settings) {
		resultRows = rows;
		this.metadata = metadata;
		this.settings = settings;
	}

	// The row key of a result column, found without regard to case.
	protected String resolveColumnName(String name) throws SQLException {
		// Returns the metadata's spelling, trimmed, not the caller's. Asking for amount finds a
		// column named Amount and reads the bag under Amount.
		return StringUtils.normalizeName(metadata.getColumnName(findColumn(name)));
	}

	public int findColumn(String name) throws SQLException {
		// Positions are 1-based, as in JDBC. Each call scans the columns in order and the first
		// trimmed, case-blind match wins, so of two columns differing only in case, only the first
		// can be reached by name.
		for (int i = 1; i <= metadata.columns.size(); i++)
			if (StringUtils.normalizeName(metadata.getColumnName(i)).equalsIgnoreCase(StringUtils.normalizeName(name)))
				return i;
		throw new SheetsSQLException("The column [" + name + "] does not exist.");
	}

	private String text(String name) throws SQLException {
		// Reading before the first next(), after next() returned false, or after close() fails
		// here instead of returning a value.
		if (closed || mainRowIndex < 0 || mainRowIndex >= resultRows.size())
			throw new SheetsSQLException("The result set is not on a row.");
		String v = resultRows.get(mainRowIndex).getAt(resolveColumnName(name), 0);
		// Set before any conversion, so wasNull reflects this value even when the conversion that
		// follows throws.
		lastNull = v == null;
		return v;
	}

	private BigDecimal number(String name) throws SQLException {
		String v = text(name);
		// For example, $1,234.50 becomes 1234.50 and 1 000 becomes 1000. A minus sign stays, while
		// text such as 12% still fails to parse.
		try {
			// grouping separators and currency signs are not part of the number
			return v == null ? null : new BigDecimal(v.replaceAll("[,\\s\\p{Sc}]", ""));
		} catch (NumberFormatException e) {
			throw new SheetsSQLException(v + " is not a number");
		}
	}

	public Timestamp getTimestamp(String name) throws SQLException {
		try {
			// A null format makes parseDate try its fixed patterns in order, in UTC. Blank or null
			// text returns the null default, and so a null Timestamp.
			DateValue v = StringUtils.parseDate(text(name), null, null);
			// The value is rewritten in the pattern Timestamp.valueOf reads, and valueOf
			// interprets it in the JVM's default time zone.
			return v == null ? null : Timestamp.valueOf(v.format("yyyy-MM-dd HH:mm:ss"));
		} catch (ParseException e) {
			throw new SheetsSQLException(e.getMessage());
		}
	}

	public boolean next() throws SQLException {
		if (closed)
			throw new SheetsSQLException("The result set is closed.");
		// The cap stops repeated calls after the end from pushing the index upward. On an empty
		// list, the first call sets it to 0 and returns false.
		mainRowIndex = Math.min(mainRowIndex + 1, resultRows.size());
		return mainRowIndex < resultRows.size();
	}

	public boolean getBoolean(String name) throws SQLException {
		// A null value gives false with wasNull true. true, yes and 1 in any case, with spaces
		// around them, give true.
		String v = text(name);
		try {
			return StringUtils.toBoolean(v, false);
		} catch (IllegalArgumentException e) {
			// Any other text, such as maybe, is reported as an SQL error instead of the
			// IllegalArgumentException.
			throw new SheetsSQLException(v + " is not a boolean value");
		}
	}

	// The value in the Java type of the column's data type.
	public Object getObject(String name) throws SQLException {
		// The type is looked up first, so an unknown column fails before the row check in text().
		int type = metadata.getColumnType(findColumn(name));
		// This read only tests for null and sets wasNull. Each branch below reads and converts the
		// value again.
		if (text(name) == null)
			return null;
		switch (type) {
		// Numeric text goes through number(), so an INTEGER column holding 1,200 returns Integer
		// 1200. BigDecimal.intValue drops any fraction (2.9 gives 2) and, beyond the int range,
		// keeps only the low 32 bits.
		case Types.INTEGER: return getInt(name);
		case Types.BIGINT: return getLong(name);
		case Types.DOUBLE: return getDouble(name);
		case Types.DECIMAL: return getBigDecimal(name);
		case Types.BOOLEAN: return getBoolean(name);
		case Types.TIMESTAMP: return getTimestamp(name);
		case Types.DATE: return getDate(name);
		// Every other type code, text types included, returns the raw String.
		default: return getString(name);
		}
	}

	/**
	 * Only sets the flag. The rows stay in memory, and next() and every getter then throw.
	 */
	public void close() throws SQLException { closed = true; }
	public boolean isClosed() { return closed; }
	/**
	 * Reflects the last call that read a value, including the null test in getObject. It is false
	 * before any read.
	 */
	public boolean wasNull() { return lastNull; }
	/**
	 * Returns the live MetadataTable, not a copy.
	 */
	public ResultSetMetaData getMetaData() { return metadata; }
	public String getString(String name) throws SQLException { return text(name); }
	/**
	 * A null value gives 0, as ResultSet specifies, with wasNull true. The same holds for getLong
	 * and getDouble below.
	 */
	public int getInt(String name) throws SQLException { BigDecimal n = number(name); return n == null ? 0 : n.intValue(); }
	public long getLong(String name) throws SQLException { BigDecimal n = number(name); return n == null ? 0 : n.longValue(); }
	public double getDouble(String name) throws SQLException { BigDecimal n = number(name); return n == null ? 0 : n.doubleValue(); }
	public BigDecimal getBigDecimal(String name) throws SQLException { return number(name); }
	/**
	 * Keeps only the date part of the Timestamp and drops the time of day. A null value stays
	 * null.
	 */
	public Date getDate(String name) throws SQLException { Timestamp t = getTimestamp(name); return t == null ? null : Date.valueOf(t.toLocalDateTime().toLocalDate()); }
	/**
	 * The index becomes the metadata's column name and is looked up again by name, so index and
	 * name access pass through the same checks and conversions.
	 */
	public String getString(int i) throws SQLException { return getString(metadata.getColumnName(i)); }
	public boolean getBoolean(int i) throws SQLException { return getBoolean(metadata.getColumnName(i)); }
	public int getInt(int i) throws SQLException { return getInt(metadata.getColumnName(i)); }
	public long getLong(int i) throws SQLException { return getLong(metadata.getColumnName(i)); }
	public double getDouble(int i) throws SQLException { return getDouble(metadata.getColumnName(i)); }
	public BigDecimal getBigDecimal(int i) throws SQLException { return getBigDecimal(metadata.getColumnName(i)); }
	public Date getDate(int i) throws SQLException { return getDate(metadata.getColumnName(i)); }
	public Timestamp getTimestamp(int i) throws SQLException { return getTimestamp(metadata.getColumnName(i)); }
	public Object getObject(int i) throws SQLException { return getObject(metadata.getColumnName(i)); }

	/**
	 * Conversion to a requested class is not offered. The name- or index-based getObject above
	 * picks the Java type from the column's type code instead.
	 */
	public <T> T getObject(String a, Class<T> b) throws SQLException { throw DriverSQLException.unsupported(); }
	public <T> T getObject(int a, Class<T> b) throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * unwrap and isWrapperFor both throw, so code probing for a driver-specific interface gets an
	 * exception rather than false.
	 */
	public <T> T unwrap(Class<T> a) throws SQLException { throw DriverSQLException.unsupported(); }
	public Array getArray(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public Array getArray(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * No scale can be requested; the one-argument getBigDecimal returns the number as parsed.
	 */
	public BigDecimal getBigDecimal(String a, int b) throws SQLException { throw DriverSQLException.unsupported(); }
	public BigDecimal getBigDecimal(int a, int b) throws SQLException { throw DriverSQLException.unsupported(); }
	public Blob getBlob(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public Blob getBlob(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public Clob getClob(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public Clob getClob(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * Reads that take a Calendar are not offered. Only the plain getDate and getTimestamp above
	 * convert dates.
	 */
	public Date getDate(String a, Calendar b) throws SQLException { throw DriverSQLException.unsupported(); }
	public Date getDate(int a, Calendar b) throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * Streams and large objects are not offered. Every value is text in a bag, readable through
	 * getString.
	 */
	public InputStream getAsciiStream(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public InputStream getAsciiStream(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public InputStream getBinaryStream(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public InputStream getBinaryStream(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public InputStream getUnicodeStream(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public InputStream getUnicodeStream(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public NClob getNClob(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public NClob getNClob(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public Object getObject(String a, Map<String, Class<?>> b) throws SQLException { throw DriverSQLException.unsupported(); }
	public Object getObject(int a, Map<String, Class<?>> b) throws SQLException { throw DriverSQLException.unsupported(); }
	public Reader getCharacterStream(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public Reader getCharacterStream(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public Reader getNCharacterStream(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public Reader getNCharacterStream(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public Ref getRef(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public Ref getRef(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public RowId getRowId(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public RowId getRowId(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * Throws rather than returning null, so a caller that checks warnings after each read must
	 * catch the exception.
	 */
	public SQLWarning getWarnings() throws SQLException { throw DriverSQLException.unsupported(); }
	public SQLXML getSQLXML(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public SQLXML getSQLXML(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * No link back to a Statement is kept.
	 */
	public Statement getStatement() throws SQLException { throw DriverSQLException.unsupported(); }
	public String getCursorName() throws SQLException { throw DriverSQLException.unsupported(); }
	public String getNString(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public String getNString(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * getTime is not offered in any form. A time-of-day value can be read with getTimestamp or
	 * getString.
	 */
	public Time getTime(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public Time getTime(String a, Calendar b) throws SQLException { throw DriverSQLException.unsupported(); }
	public Time getTime(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public Time getTime(int a, Calendar b) throws SQLException { throw DriverSQLException.unsupported(); }
	public Timestamp getTimestamp(String a, Calendar b) throws SQLException { throw DriverSQLException.unsupported(); }
	public Timestamp getTimestamp(int a, Calendar b) throws SQLException { throw DriverSQLException.unsupported(); }
	public URL getURL(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public URL getURL(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * Every positioning method other than next() throws, as do the position tests isFirst, isLast,
	 * isBeforeFirst and isAfterLast.
	 */
	public boolean absolute(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean first() throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean isAfterLast() throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean isBeforeFirst() throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean isFirst() throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean isLast() throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean isWrapperFor(Class<?> a) throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean last() throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean previous() throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean relative(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean rowDeleted() throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean rowInserted() throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean rowUpdated() throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * Only int, long, double and BigDecimal numeric reads exist; byte, short and float values must
	 * come through one of those.
	 */
	public byte getByte(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public byte getByte(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public byte[] getBytes(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public byte[] getBytes(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public float getFloat(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public float getFloat(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * Concurrency, holdability, fetch settings, the current row number and the set's type cannot
	 * be queried. A caller counting rows must count successful next() calls itself.
	 */
	public int getConcurrency() throws SQLException { throw DriverSQLException.unsupported(); }
	public int getFetchDirection() throws SQLException { throw DriverSQLException.unsupported(); }
	public int getFetchSize() throws SQLException { throw DriverSQLException.unsupported(); }
	public int getHoldability() throws SQLException { throw DriverSQLException.unsupported(); }
	public int getRow() throws SQLException { throw DriverSQLException.unsupported(); }
	public int getType() throws SQLException { throw DriverSQLException.unsupported(); }
	public short getShort(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public short getShort(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * Rewinding is not possible, since mainRowIndex only moves forward through next().
	 */
	public void afterLast() throws SQLException { throw DriverSQLException.unsupported(); }
	public void beforeFirst() throws SQLException { throw DriverSQLException.unsupported(); }
	public void cancelRowUpdates() throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * Clearing warnings throws just as reading them does.
	 */
	public void clearWarnings() throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * Rows cannot be deleted, inserted, refreshed or switched to an insert row through this
	 * object.
	 */
	public void deleteRow() throws SQLException { throw DriverSQLException.unsupported(); }
	public void insertRow() throws SQLException { throw DriverSQLException.unsupported(); }
	public void moveToCurrentRow() throws SQLException { throw DriverSQLException.unsupported(); }
	public void moveToInsertRow() throws SQLException { throw DriverSQLException.unsupported(); }
	public void refreshRow() throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * Fetch hints are refused rather than ignored; all rows are already in resultRows.
	 */
	public void setFetchDirection(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void setFetchSize(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * Every updateXxx method throws, for each type and in both name and index form. Only the
	 * constructor sets resultRows.
	 */
	public void updateArray(String a, Array b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateArray(int a, Array b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateAsciiStream(String a, InputStream b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateAsciiStream(String a, InputStream b, int c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateAsciiStream(String a, InputStream b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateAsciiStream(int a, InputStream b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateAsciiStream(int a, InputStream b, int c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateAsciiStream(int a, InputStream b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBigDecimal(String a, BigDecimal b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBigDecimal(int a, BigDecimal b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBinaryStream(String a, InputStream b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBinaryStream(String a, InputStream b, int c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBinaryStream(String a, InputStream b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBinaryStream(int a, InputStream b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBinaryStream(int a, InputStream b, int c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBinaryStream(int a, InputStream b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBlob(String a, Blob b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBlob(String a, InputStream b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBlob(String a, InputStream b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBlob(int a, Blob b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBlob(int a, InputStream b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBlob(int a, InputStream b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBoolean(String a, boolean b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBoolean(int a, boolean b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateByte(String a, byte b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateByte(int a, byte b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBytes(String a, byte[] b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateBytes(int a, byte[] b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateCharacterStream(String a, Reader b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateCharacterStream(String a, Reader b, int c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateCharacterStream(String a, Reader b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateCharacterStream(int a, Reader b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateCharacterStream(int a, Reader b, int c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateCharacterStream(int a, Reader b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateClob(String a, Clob b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateClob(String a, Reader b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateClob(String a, Reader b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateClob(int a, Clob b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateClob(int a, Reader b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateClob(int a, Reader b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateDate(String a, Date b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateDate(int a, Date b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateDouble(String a, double b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateDouble(int a, double b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateFloat(String a, float b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateFloat(int a, float b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateInt(String a, int b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateInt(int a, int b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateLong(String a, long b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateLong(int a, long b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateNCharacterStream(String a, Reader b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateNCharacterStream(String a, Reader b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateNCharacterStream(int a, Reader b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateNCharacterStream(int a, Reader b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateNClob(String a, NClob b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateNClob(String a, Reader b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateNClob(String a, Reader b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateNClob(int a, NClob b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateNClob(int a, Reader b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateNClob(int a, Reader b, long c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateNString(String a, String b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateNString(int a, String b) throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * Setting a column to SQL NULL is refused like any other change.
	 */
	public void updateNull(String a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateNull(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateObject(String a, Object b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateObject(String a, Object b, int c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateObject(int a, Object b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateObject(int a, Object b, int c) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateRef(String a, Ref b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateRef(int a, Ref b) throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * With no column ever changed, there is nothing for updateRow to write back, and it throws as
	 * well.
	 */
	public void updateRow() throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateRowId(String a, RowId b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateRowId(int a, RowId b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateSQLXML(String a, SQLXML b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateSQLXML(int a, SQLXML b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateShort(String a, short b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateShort(int a, short b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateString(String a, String b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateString(int a, String b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateTime(String a, Time b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateTime(int a, Time b) throws SQLException { throw DriverSQLException.unsupported(); }
	public void updateTimestamp(String a, Timestamp b) throws SQLException { throw DriverSQLException.unsupported(); }
	/**
	 * The last of the refused update methods. Reading through next() and the getters above is the
	 * whole usable surface of this class.
	 */
	public void updateTimestamp(int a, Timestamp b) throws SQLException { throw DriverSQLException.unsupported(); }
}

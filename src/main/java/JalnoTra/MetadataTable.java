/*
 * Answers JDBC column-metadata questions from a list of per-column hashtables, one per result
 * column in order. Each getter reads one key of the chosen column through get, number or flag, and
 * falls back to a default when the value is absent or of another type. Some answers are fixed, and
 * unwrap, isWrapperFor and getColumnClassName always throw.
 */
package JalnoTra;

import java.sql.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * ResultSetMetaData over one row per column (COLUMN_NAME, DATA_TYPE, TYPE_NAME, COLUMN_SIZE, ...).
 */
public class MetadataTable implements ResultSetMetaData {
	/**
	 * Entry 0 describes JDBC column 1.
	 */
	public List<Hashtable<String, Object>> columns = new ArrayList<>();
	protected SchemaNames schema;
	protected SheetSettings settings;

	/**
	 * Column numbers are 1-based as in JDBC, so column 1 reads entry 0; 0 or a number past the
	 * list size throws.
	 */
	private Object get(int column, String key) throws SQLException {
		if (column < 1 || column > columns.size())
			throw new SheetsSQLException("There is no column " + column + ".");
		return columns.get(column - 1).get(key);
	}

	/**
	 * A value that is not a Number, including a missing one, gives def; for example, a COLUMN_SIZE
	 * stored as the text "10" gives 0.
	 */
	private int number(int column, String key, int def) throws SQLException {
		Object v = get(column, key);
		return v instanceof Number ? ((Number) v).intValue() : def;
	}

	private boolean flag(int column, String key) throws SQLException {
		Object v = get(column, key);
		// A Boolean is used as it is; otherwise the value is read as text with false as the
		// default.
		return v instanceof Boolean ? (Boolean) v : StringUtils.toBoolean((String) v, false);
	}

	public int getColumnCount() { return columns.size(); }
	public boolean isAutoIncrement(int c) throws SQLException { return flag(c, "IsAutoIncrement"); }
	public boolean isCaseSensitive(int c) { return true; }
	public boolean isSearchable(int c) { return true; }
	/**
	 * The type name is compared with "currency" ignoring case, so a TYPE_NAME of "Currency"
	 * counts.
	 */
	public boolean isCurrency(int c) throws SQLException { return "currency".equalsIgnoreCase(getColumnTypeName(c)); }
	/**
	 * A missing NULLABLE value gives columnNullableUnknown rather than a guess.
	 */
	public int isNullable(int c) throws SQLException { return number(c, "NULLABLE", columnNullableUnknown); }
	public int getColumnDisplaySize(int c) throws SQLException { return number(c, "COLUMN_SIZE", 0); }
	public String getColumnLabel(int c) throws SQLException { return getColumnName(c); }
	public String getColumnName(int c) throws SQLException { return (String) get(c, "COLUMN_NAME"); }
	public String getSchemaName(int c) throws SQLException { return StringUtils.orDefault((String) get(c, "TABLE_SCHEM"), ""); }
	public int getPrecision(int c) throws SQLException { return number(c, "COLUMN_SIZE", 0); }
	public int getScale(int c) throws SQLException { return number(c, "DECIMAL_DIGITS", 0); }
	public String getCatalogName(int c) { return ""; }
	public int getColumnType(int c) throws SQLException { return number(c, "DATA_TYPE", Types.VARCHAR); }
	public String getColumnTypeName(int c) throws SQLException { return (String) get(c, "TYPE_NAME"); }
	public boolean isReadOnly(int c) throws SQLException { return flag(c, "IsReadOnly"); }
	public boolean isWritable(int c) throws SQLException { return !isReadOnly(c); }
	public boolean isDefinitelyWritable(int c) { return false; }

	/**
	 * Fallback order: the row's TABLE_NAME, then the settings' name when settings are set, else
	 * "".
	 */
	public String getTableName(int c) throws SQLException {
		String t = (String) get(c, "TABLE_NAME");
		return t != null ? t : settings != null ? settings.name : "";
	}

	/**
	 * Only these four codes count as signed; for example, Types.SMALLINT or a missing DATA_TYPE,
	 * which gives VARCHAR, answers false.
	 */
	public boolean isSigned(int c) throws SQLException {
		int t = getColumnType(c);
		return t == Types.INTEGER || t == Types.BIGINT || t == Types.DOUBLE || t == Types.DECIMAL;
	}

	public <T> T unwrap(Class<T> a) throws SQLException { throw DriverSQLException.unsupported(); }
	public String getColumnClassName(int a) throws SQLException { throw DriverSQLException.unsupported(); }
	public boolean isWrapperFor(Class<?> a) throws SQLException { throw DriverSQLException.unsupported(); }
}

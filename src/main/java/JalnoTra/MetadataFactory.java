/*
 * Builds column descriptions as property bags with TableName, ColumnName, Ordinal, SystemDataType,
 * IsKey, IsReadOnly and Description, and can add size, scale and nullability. Numbers and flags
 * are stored as text through StringUtils. It also maps script and detected type names to
 * java.sql.Types codes.
 */
package JalnoTra;

import java.sql.Types;

/** Builds column descriptions in the form of sys_tablecolumns rows. */
public class MetadataFactory {
	/**
	 * Starts from the seven-value form and then adds ColumnSize, NumericScale and IsNullable; of
	 * the remaining arguments, only these are stored.
	 */
	public static PropertyBag createColumn(String table, String name, String size, int ordinal, String dataType,
			boolean notNullable, boolean key, String defaultValue, String description, String catalog, String scale,
			boolean autoIncrement, String schema, boolean readOnly) {
		PropertyBag c = createColumn(table, name, ordinal, dataType, key, readOnly, description);
		c.set("ColumnSize", size);
		c.set("NumericScale", scale);
		// IsNullable is the inverse of notNullable, so a NOT NULL column is stored as not
		// nullable.
		c.set("IsNullable", StringUtils.booleanToString(!notNullable));
		return c;
	}

	public static PropertyBag createColumn(String table, String name, int ordinal, String dataType, boolean key,
			boolean readOnly, String description) {
		PropertyBag c = new PropertyBag();
		c.set("TableName", table);
		c.set("ColumnName", name);
		c.set("Ordinal", StringUtils.toText(ordinal));
		c.set("SystemDataType", dataType);
		c.set("IsKey", StringUtils.booleanToString(key));
		c.set("IsReadOnly", StringUtils.booleanToString(readOnly));
		c.set("Description", description);
		return c;
	}

	// A read-only source with no chosen columns shows every column of its tables.
	public static boolean isReadOnly(ReadOnlySource source) { return source.columns.isEmpty(); }

	// The java.sql.Types code of a script or detected data type name.
	static int sqlType(String type) {
		// The name is lower-cased before matching, so "BigInt" gives BIGINT and "Currency" gives
		// DECIMAL; any other name, such as "string", falls to VARCHAR.
		switch (StringUtils.clean(type).toLowerCase()) {
		case "int": case "integer": return Types.INTEGER;
		case "long": case "bigint": return Types.BIGINT;
		case "double": case "float": return Types.DOUBLE;
		case "decimal": case "currency": return Types.DECIMAL;
		case "bool": case "boolean": return Types.BOOLEAN;
		case "datetime": case "timestamp": return Types.TIMESTAMP;
		case "date": return Types.DATE;
		case "time": return Types.TIME;
		default: return Types.VARCHAR;
		}
	}
}

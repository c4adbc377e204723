package JalnoTra;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * A result set that copies its rows and metadata from a JDBC result set.
 */
public class SheetResultSet extends VirtualResultSet {

	/**
	 * Copies all rows and metadata of a JDBC ResultSet in the constructor.
	 */
	private ResultSet resultSet;
	private SheetsDataSource owner;
	private boolean metadataReliable = true;

	/**
	 * Create a virtual result set from the metadata and rows of a result set.
	 * 
	 * @param owner
	 * @param resultSet
	 * @param spreadsheetId
	 * @throws Exception
	 */
	public SheetResultSet(SheetsDataSource owner, ResultSet resultSet, String spreadsheetId) throws Exception {
		super();

		this.resultSet = resultSet;
		this.owner = owner;

		// Map the metadata
		buildMetadata(resultSet.getMetaData());

		// Load the rows
		loadRows();
	}

	/**
	 * Create a virtual result set from the metadata and rows of a result set.
	 * 
	 * @param owner
	 * @param resultSet
	 * @throws Exception
	 */
	public SheetResultSet(SheetsDataSource owner, ResultSet resultSet) throws Exception {
		super();

		this.resultSet = resultSet;
		this.owner = owner;

		// Map the metadata
		buildMetadata(resultSet.getMetaData());

		// Load the rows
		loadRows();
	}

	@Override
	public void close() throws SQLException {
		super.close();
		// Closing also releases the owner's resources.
		owner.releaseResources();
	}

	/**
	 * Sets whether or not the metadata can be relied upon.
	 * 
	 * @param value
	 */
	public void setMetaDataIsReliable(boolean value) {
		metadataReliable = value;
	}

	@Override
	public boolean getBoolean(String columnName) throws SQLException {
		String name = resolveColumnName(columnName);
		String col = null;

		try {
			col = resultRows.get(mainRowIndex).get(name);
		} catch (ConnectorException e) {
			throw new SheetsSQLException(e.getMessage());
		}

		// A missing value is SQL NULL: false, and wasNull reports it.
		if (col == null) {
			return super.getBoolean(columnName);
		}

		try {
			return StringUtils.toBoolean(col, false);
		} catch (Exception ex) {
			// These marker strings are checked only when parseBoolean rejects the value.
			if (col.equals("__1_true__")) {
				return true;
			} else if (col.equals("__0_false__")) {
				return false;
			}

			throw new SheetsSQLException(ExceptionFactory.localize("{0} is not a boolean value", new Object[] { col }));
		}
	}

	// Build the metadata results from ResultSetMetaData.
	private void buildMetadata(ResultSetMetaData resultSetMetaData) throws SQLException {
		MetadataTable res = new ColumnMetadataTable(SchemaNames.COLUMNS, settings);
		List<Hashtable<String, Object>> rows = new ArrayList<Hashtable<String, Object>>();

		for (int i = 1; i <= resultSetMetaData.getColumnCount(); i++) {
			HashMap<String, Object> row = new HashMap<String, Object>();

			// Keys set twice keep the later value: COLUMN_SIZE ends as precision and COLUMN_NAME
			// as the column name, not the label.
			row.put("COLUMN_SIZE", resultSetMetaData.getColumnDisplaySize(i));
			row.put("COLUMN_NAME", resultSetMetaData.getColumnLabel(i));
			row.put("COLUMN_NAME", resultSetMetaData.getColumnName(i));
			row.put("DATA_TYPE", resultSetMetaData.getColumnType(i));

			row.put("TYPE_NAME", resultSetMetaData.getColumnTypeName(i));
			row.put("COLUMN_SIZE", resultSetMetaData.getPrecision(i));
			row.put("DECIMAL_DIGITS", resultSetMetaData.getScale(i));
			row.put("TABLE_SCHEM", resultSetMetaData.getSchemaName(i));
			row.put("TABLE_NAME",
					resultSetMetaData.getTableName(i) == null ? "" : resultSetMetaData.getTableName(i));
			row.put("IsAutoIncrement", resultSetMetaData.isAutoIncrement(i));
			row.put("NULLABLE", resultSetMetaData.isNullable(i));
			row.put("IsReadOnly", resultSetMetaData.isReadOnly(i));
			// Zero-based, so JDBC column 1 gets position 0.
			row.put("ORDINAL_POSITION", i - 1);

			// A column is a key only if it has a table name and appears in the owner's key columns
			// for that table.
			if (resultSetMetaData.getTableName(i) == null
					|| resultSetMetaData.getTableName(i).length() == 0) {
				row.put("IsKey", false);
			} else if (owner.getKeyColumns(resultSetMetaData.getTableName(i))
					.contains(resultSetMetaData.getColumnName(i))) {
				row.put("IsKey", true);
			} else
				row.put("IsKey", false);

			Hashtable<String, Object> nonNullRow = new Hashtable<String, Object>();

			// Hashtable rejects null values, so null metadata entries such as a missing schema are
			// skipped.
			for (String key : row.keySet()) {
				Object value = row.get(key);
				if (value != null)
					nonNullRow.put(key, value);
			}

			rows.add(nonNullRow);
		}
		res.columns = rows;
		metadata = res;
	}

	private void loadRows() throws Exception {
		// Load the rows.
		resultRows = new ArrayList<PropertyBag>();
		// Reads the whole result set, leaving its cursor after the last row.
		while (resultSet.next()) {

			RowData row = new RowData();
			RowPropertyBag rowProps = new RowPropertyBag(row);

			rowProps.setIgnoreCase(true);

			for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
				String columnName = resultSet.getMetaData().getColumnName(i);
				// Values are fetched by column name, so duplicate names receive the first matching
				// column's value.
				Object columnValue = resultSet.getObject(columnName);

				String name = StringUtils.normalizeName(columnName);
				// Null values are not stored; an absent key stands for SQL NULL. Lookups ignore
				// case.
				if (columnValue != null) {
					rowProps.set(name, columnValue.toString());
				}
			}

			resultRows.add(rowProps);
		}
	}
}

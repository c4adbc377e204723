package JalnoTra;

/** The kinds of metadata rows: COLUMNS rows describe result columns (COLUMN_NAME, DATA_TYPE, ...). */
public enum SchemaNames {
	COLUMNS
}

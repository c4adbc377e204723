package JalnoTra;

/** The metadata of a query's result columns; the table name defaults to the query's table. */
public class ColumnMetadataTable extends MetadataTable {
	public ColumnMetadataTable(SchemaNames schema, SheetSettings settings) {
		this.schema = schema;
		this.settings = settings;
	}
}

/*
 * Loads table and column metadata for a connection during construction. Alias names are mapped to
 * table names, and the main table and each source table are fetched through the FeedClient and
 * stored under lower-case names. The public columns list is then built. Read-only and view
 * settings take every loaded column, and views keep only the updatable ones. Other settings build
 * one column per configured source column, as a formula, a constant or a resolved table column.
 */
package JalnoTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * TableMetadataBuilder is the class that loads all metadata for the current connection.
 *
 */
public class TableMetadataBuilder {
	private Hashtable<String, List<TableColumn>> tableMap;
	private Hashtable<String, String> aliasMap;
	private FeedClient feedClient;
	private SheetsConnection connection;
	private SheetSettings settings;
	public boolean readOnly;
	public List<TableColumn> columns = new ArrayList<TableColumn>();


	/**
	 * Creates a new TableMetadataBuilder. Most of the work is done in the load method.
	 *
	 * @param connection the connection to load schema from.
	 * @param feedClient currently active FeedClient
	 */
	public TableMetadataBuilder(SheetsConnection connection, FeedClient feedClient) throws Exception
	{
		tableMap = new Hashtable<String, List<TableColumn>>();
		aliasMap = new Hashtable<String, String>();

		this.connection = connection;
		this.settings = connection.settings;
		this.feedClient = feedClient;

		load();
	}

	/**
	 * Returns a list of columns for the specified table name.
	 */
	public List<TableColumn> getColumnsFor(String tableName) {
		// Lookup ignores case; an unknown table yields a new empty list rather than null.
		String key = tableName.toLowerCase();
		if (tableMap.containsKey(key)) {
			return tableMap.get(key);
		}
		return new ArrayList<TableColumn>();
	}

	/**
	 * Returns a list of columns for the active table.
	 */
	public List<TableColumn> getColumns() {
		return getColumnsFor(getTableName());
	}

	/**
	 * Gets the name of the currently active table.
	 */
	public String getTableName() {
		return settings.name;
	}

	/**
	 * Gets the current connection
	 */
	public SheetsConnection getConnection() {
		return connection;
	}

	private void load() throws Exception {
		//Load tables aliases
		Enumeration<String> keys = settings.aliases.keys();
	    while(keys.hasMoreElements())
	    {
	      String tableName = keys.nextElement();
	      String alias = settings.aliases.get(tableName);

	      if (StringUtils.isBlank(tableName) || StringUtils.isBlank(alias))
	        continue;

	      // Aliases are stored in lower case, and table names keep their case; entries with a
	      // blank side are skipped.
	      aliasMap.put(alias.toLowerCase(), tableName);
	    }

	    // The main table is loaded before the sources; a source with the same lower-case name
	    // replaces the earlier entry.
	    loadTable(settings.name);

	    if(settings.sources.size() > 0)
	    {
	    	for(SourceSetting source : settings.sources)
	    	{
	    		if(source.tableName != null &&  source.tableName.length() > 0)
	    			loadTable(source.tableName);
	    	}
	    }

	    // Read-only requires both a ReadOnlySource and MetadataFactory's check to agree.
	    readOnly = (settings instanceof ReadOnlySource && MetadataFactory.isReadOnly((ReadOnlySource)settings));
	    boolean isView = settings instanceof ViewSource;

	    // read-only and view sources take their columns from the loaded tables
	    if (readOnly || isView) {
	    	  // Hashtable enumeration order is unspecified, so columns from several tables come
	    	  // out in no fixed order.
	    	  Enumeration<String> e = tableMap.keys();
	      while (e.hasMoreElements()) {
	    	  String tableName = e.nextElement();
	        List<TableColumn> cList = tableMap.get(tableName);

	        for (TableColumn column: cList)
	        {
	        	if(isView && !column.isUpdatable())
	        	{
	        		continue;
	        	}

	        	columns.add(column);
	        }
	      }
	    } else {
	      // i is the position passed to createColumn; it also advances for skipped columns, so
	      // positions match indexes in settings.columns.
	      int i=0;

	      for(SourceColumn col : settings.columns)
	      {
	        TableColumn c = null;

	        if(col.kind == ColumnKind.Formula)
	        {
	          FormulaCell form = feedClient.getFormulaCell(col.formulaKey);
	          // A formula key with no matching cell produces no column.
	          if(form != null)
	          {
	            Formula formula = form.getFormula();
	            // The defaults of 2000 rows and 6 columns apply unless the options give maxRows >
	            // 0 or maxColumns >= 0, so 0 columns is accepted.
	            String rows = "2000";
	            String cols = "6";
	            boolean notNullable = false;

	            if(formula instanceof FormulaOptions)
	            {
	              FormulaOptions options = (FormulaOptions)formula;

	              if(options.maxRows > 0)
	                rows = options.maxRows+"";

	              if(options.maxColumns >= 0)
	                cols = options.maxColumns+"";

	              // Whether the column is nullable depends on the first source column of the
	              // formula's range, which must resolve or the load throws.
	              TableColumn refTC = resolveColumn(form.sourceRange.getSourceColumns().get(0));

	              notNullable = refTC.isUpdatable();
	            }

	            PropertyBag colDef = MetadataFactory.createColumn(settings.name,col.name, rows, i, formula.dataType, notNullable, false, null, "This column is automatically generated and maps to the formula "+formula.text, null, cols, false, null, false);

	            c = new TableColumn(colDef);
	          }
	        }
	        else if(col.kind == ColumnKind.Constant)
	        {
	          ConstantValue constv = col.constant;
	          String dataType = "string";

	          if(constv.valueType == ValueType.Number)
	          {
	            try
	            {
	              // "42" becomes int, while "4.5", or "3000000000", which is too large for an int,
	              // falls back to double.
	              Integer.parseInt(constv.value);
	              dataType = "int";
	            }
	            catch(Exception e)
	            {
	              dataType="double";
	            }
	          }
	          else if(constv.valueType == ValueType.Bool)
	          {
	            dataType = "bool";
	          }

	          PropertyBag pb = MetadataFactory.createColumn(settings.name,col.name, i, dataType, false, false, "This column ia automatically generated and maps to a constant.");
	          c = new TableColumn(pb);

	        }
	        else {
	          // An unresolvable name throws, which aborts the whole load.
	          c = resolveColumn(col);
	        }

	        if(c != null)
	        {
	          c.source = col;
	          columns.add(c);
	        }

	        i++;
	      }

	      }
	}

	/**
	 * Gathers metadata for a table.
	 */
	private void loadTable(String tableName) throws Exception
	{
		List<PropertyBag> list = feedClient.fetchEntries(tableName);

		tableMap.put(tableName.toLowerCase(), toColumns(list));
	}

	private static List<TableColumn> toColumns(List<PropertyBag> propertyBags)
	{
		List<TableColumn> r = new ArrayList<TableColumn>();
		for (PropertyBag p: propertyBags)
		{
			r.add(new TableColumn(p));
		}

		return r;
	}

	private TableColumn findColumn(String columnName, List<TableColumn> columnList)
	{
		for (TableColumn column: columnList)
		{
			if (columnName.equalsIgnoreCase(column.getName()))
			{
				// The first case-insensitive match is returned through copy().
				return column.copy();
			}
		}
		return null;
	}

	private TableColumn resolveColumn(SourceColumn sourceColumn) throws Exception
	{
		String name = sourceColumn.name;
		int periodPos = name.indexOf(".");

		// "o.total" with alias o for Orders looks for "total" in "orders"; if that fails, every
		// table is then searched for the full name "o.total".
		if (periodPos > -1)
		{
			String tableName = name.substring(0, periodPos).toLowerCase();
			String columnName = name.substring(periodPos + 1);

			if (aliasMap.containsKey(tableName.toLowerCase()))
			{
				tableName = aliasMap.get(tableName).toLowerCase();
			}
			if (tableMap.containsKey(tableName))
			{
				TableColumn column = findColumn(columnName, tableMap.get(tableName));
				if (column != null) return column;
			}

		}

		Enumeration<String> e = tableMap.keys();

	    while(e.hasMoreElements())
	    {
	      String tableName = e.nextElement().toLowerCase();

	      if(tableMap.containsKey(tableName))
	      {
	        TableColumn column = findColumn(name, tableMap.get(tableName));

	        if(column != null)
	          return column;
	      }
	    }

	    // The error names the column exactly as it was configured.
	    throw ExceptionFactory.create("QueryException","The column [{0}] does not exist", new Object[]{name});
	}
}

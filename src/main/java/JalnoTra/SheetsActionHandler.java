/*
 * Maps the Get, Post, Merge and Delete actions onto spreadsheet requests and reshapes the returned
 * rows. prepareInput fills in the spreadsheet and sheet, then picks operation and operationName
 * from the action and the Header setting. processRow then uses operationName and the same setting
 * to set id and to copy prefixed columns to plain names. Column metadata from GetTableColumns is
 * fetched lazily and cached in currencyColumns and updateValues for the life of the handler, and
 * requestProps keeps prepareInput's input for processRow, so prepareInput must run first.
 */
package JalnoTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SheetsActionHandler extends ActionHandlerBase 
{
	/**
	 * Upper-cased column name mapped to its new value from the update bag, filled once by
	 * loadColumnUpdates.
	 */
	Hashtable 				updateValues 	= null;
	/**
	 * Lower-cased names of columns whose calculated type is currency; null until the first
	 * processRow.
	 */
	ArrayList<String> 		currencyColumns = null;
	boolean 				useHeader 		= true;
	PropertyBag 			requestProps 	= null;

	@Override
	protected void prepareInput(PropertyBag input) throws ConnectorException 
	{
		requestProps = input;
		useHeader = StringUtils.toBoolean(input.get("header"), true);
		
		// With no spreadsheet given, the feed link from the first result returned for the query's
		// table is used, and it is stored both as Spreadsheet and as feedlink.
		if (StringUtils.isNullOrEmpty(input.get("Spreadsheet"))) 
		{
			ServiceRegistry registry = (ServiceRegistry) context.getService("language.service");
			PropertyBag request = context.createBag();
			PropertyBag result;
			String feedlink;

			request.set("query:table", StringUtils.orDefault(registry.getBag("_query").get("Table"),""));
			request.set("connectionobject", StringUtils.orDefault(input.get("connectionobject"),""));
			
			result = ((Executor) context).execute(new GetTableColumns(),request)[0];

			if (StringUtils.isNullOrEmpty(result.get("other:feedlink")))
				throw new ConnectorException("SysTablesError","Unable to find any spreadsheets. " +
						"You must specify the spreadsheet you wish to access in the Spreadsheet connection property.");
			
			feedlink = result.get("other:feedlink");
			
			input.set("Spreadsheet", feedlink);
			input.set("feedlink", feedlink);
		}

		if(!StringUtils.isNullOrEmpty(input.get("Table"))) 
		{
			// A table such as Sheet1#A1:C5 yields sheetname Sheet1 and range A1:C5; a range is
			// allowed only when Header is false.
			String[] tableparts = StringUtils.split(input.get("Table"), "#");
			input.set("sheetname", tableparts[0]);
			
			if(tableparts.length >= 2) 
			{
				if(useHeader)
					throw new ConnectorException("Range cannot use headers.","When specifying a range, please set the Header property to false.");

				input.set("range", tableparts[1]);
			}
		}

		if (action.equals("Get")) 
		{
			if (useHeader) 
			{
				// In header mode an id addresses a row, so it moves to rowid and is cleared;
				// without one, the criteria, paging and ordering pseudo columns are collected
				// instead.
				if (!StringUtils.isNullOrEmpty(input.get("id"))) 
				{
					input.set("rowid", input.get("id"));
					input.set("id", "");
				}
				else
					PseudoColumns.collect(context, input, new String[] { "GSheetCriteria", "MaxResults", "Start", "OrderBy" });

				if (StringUtils.toBoolean(input.get("ShowFormula"),false))
					throw new ConnectorException("Invalid Pseudo Column","The ShowFormula pseudo column cannot be used when Header is set to True.");

				if(!StringUtils.isNullOrEmpty(input.get("GSheetCriteria")))
					input.set("query", input.get("GSheetCriteria"));

				operationName = "googleSheetQuery";
				operation = new HeaderRowRequest();
			} 
			else 
			{
				if(!StringUtils.isNullOrEmpty(input.get("range")))
				{
					// Example: range A1:C5 with id 3 sets both start and end row to 3 before the
					// range is written back through toA1String.
					CellRange range = new CellRange(input.get("range"));
			
					if(!StringUtils.isNullOrEmpty(input.get("id"))) 
					{
						String id = input.get("id");
						// An id narrows the given range to that single row.
						range.setStartRow(StringUtils.toInt(id, 0));
						range.setEndRow(StringUtils.toInt(id, 0));
						input.set("id", "");
					}
					input.set("range", range.toA1String());
				}
				else
				{
					// With no range, an id becomes both minrow and maxrow, selecting that single
					// row.
					if(!StringUtils.isNullOrEmpty(input.get("id"))) 
					{
						String id = input.get("id");
						input.set("minrow", id);
						input.set("maxrow", id);
						input.set("id", "");
					} 
					else 
					{
						// Here only Id may filter, so any other collected criteria is rejected.
						PseudoColumns.collect(context, input, new String[] { "GSheetCriteria" });	
						
						if (!StringUtils.isNullOrEmpty(input.get("gsheetcriteria")))
							throw new ConnectorException("GSheetsSysData","The WHERE clause only supports Id when Header=False. Please remove any additional columns.");
					}
				}

				// processRow keys on this operation name to take each row's id from its title.
				operationName = "googleSheetGetRange";
				operation = new WorksheetFeedRequest();
			}
		} 
		else if (action.equals("Post")) 
		{
			if (useHeader) 
			{
				// Header-mode inserts send the update values as new: properties, and id is cleared
				// because rows are added rather than addressed.
				addNewValues(input);

				if (!StringUtils.isNullOrEmpty(input.get("id")))
					input.set("id", "");

				operationName = "googleSheetAddRow";
				operation = new AddRowRequest();
			} 
			else 
			{
				// Without headers an insert writes cells at the row given by id, so id is
				// mandatory.
				if (StringUtils.isNullOrEmpty(input.get("id")))
					throw new ConnectorException("Missing Required Property.","To add new table rows when Header=False, please set Id to the row number you want. " +
							"Note, if you specify an Id already in use, it will overwrite existing data.");

				prepareMultiCells(input);
				operationName = "googleSheetUpdateMultiCells";
				operation = new UpdateCellsRequest();
			}
		} 
		else if (action.equals("Merge")) 
		{
			if (useHeader) 
			{
				// The id is passed on as rowlink to name the row being updated.
				if (!StringUtils.isNullOrEmpty(input.get("id")))
					input.set("rowlink", input.get("id"));

				addNewValues(input);
				operationName = "googleSheetUpdateRow";
				operation = new UpdateRowRequest();
			} 
			else 
			{
				prepareMultiCells(input);
				operationName = "googleSheetUpdateMultiCells";
				operation = new UpdateCellsRequest();
			}			
		} 
		else if (action.equals("Delete")) 
		{						
			// The id is moved to rowlink before the mode check, but only header mode goes on to
			// build a request.
			if(!StringUtils.isNullOrEmpty(input.get("id"))) 
			{
				input.set("rowlink", input.get("id"));
				input.set("id", "");
			}
			
			if (useHeader) 
			{
				operationName = "googleSheetDeleteRow";
				operation = new DeleteRowRequest();				
			}
			else
				throw new ConnectorException("Action not supported.","This action is only available when Header is set to True. To remove values without setting Header to False, please update values to empty strings.");
		} 
		else
			throw new RequestException("Action not supported. You must execute SELECT, UPDATE, INSERT, or DELETE.");
	}

	@Override
	protected void processRow(PropertyBag input) throws ConnectorException 
	{
		// The first rowlink value becomes the row's id in header mode.
		if (useHeader) 
		{
			if (!StringUtils.isNullOrEmpty(input.getAt("rowlink", 0)))
				input.set("id", input.getAt("rowlink", 0));
		} 
		else 
		{
			if(operationName.equalsIgnoreCase("googleSheetGetRange")) 
			{
				// The id is the second colon-separated part of the row's title.
				if (!StringUtils.isNullOrEmpty(input.get("rss:title"))) 
					input.set("id", StringUtils.split(input.get("rss:title"),":")[1]);
				
			} 
			else if(operationName.equalsIgnoreCase("googleSheetUpdateMultiCells")) 
			{
				if (!StringUtils.isNullOrEmpty(input.get("row")))
					input.set("id", input.get("row"));
			}
		}

		// Collect the lower-cased names of the currency columns once
		if(currencyColumns == null) 
		{
			currencyColumns = new ArrayList<String>();
			// Uses the Table and connection saved by prepareInput, so prepareInput must already
			// have run on this handler.
			PropertyBag tableRequest = context.createBag();
			tableRequest.set("query:table", requestProps.get("Table"));
			tableRequest.set("connectionobject", requestProps.get("connectionobject"));
			
			PropertyBag[] columns = ((Executor) context).execute(new GetTableColumns(), tableRequest);

			for(PropertyBag column : columns) 
			{
				String col = column.get("columnName");
				String type = column.get("other:CalculatedDataType");
				
				if(StringUtils.orDefault(type,"").equalsIgnoreCase("currency")) currencyColumns.add(col.toLowerCase());
			}
		}

		// Header mode returns columns under gsx:, otherwise under ggl:; each is copied without the
		// prefix and the id column becomes _id, so gsx:price becomes price and gsx:id becomes _id.
		String prefix = useHeader ? "gsx:" : "ggl:";
		String[] columnNames = input.match(prefix + "*");
		int autoType = StringUtils.toInt(requestProps.get("DetectDataTypes"),0);

		for (String columnName : columnNames) 
		{
			String col = columnName.substring(prefix.length(), columnName.length());
			if(columnName.equalsIgnoreCase(prefix + "id")) col = "_id";

			// Currency symbols are stripped only when DetectDataTypes converts to a number above
			// zero, with 0 as the fallback.
			if (autoType > 0 && currencyColumns.contains(col))
				input.set(col, stripInvalidChars(input.get(columnName)));
			else 
				input.set(col,input.get(columnName));
		}
	}
	
	// Removes currency symbols from the value
	protected String stripInvalidChars(String val) {
		String out = "";
		for(int i = 0; i < val.length(); i++) {
			char c = val.charAt(i);
			// Tests the Unicode general category, so "$1,200.50" becomes "1,200.50"; digits,
			// commas and points stay.
			if(Character.getType(c) != Character.CURRENCY_SYMBOL)
				out += c;			
		}
		
		return out;
	}

	protected void loadColumnUpdates(PropertyBag input) throws ConnectorException 
	{
		// Built once per handler; later calls reuse the map even if the input names another table.
		if(updateValues == null) 
		{
			updateValues = new Hashtable();
			PropertyBag tableRequest = context.createBag();
			tableRequest.set("query:table", input.get("Table"));
			tableRequest.set("connectionobject", input.get("connectionobject"));
			PropertyBag[] columns = ((Executor) context).execute(new GetTableColumns(), tableRequest);
			PropertyBag update = ((ServiceRegistry) context.getService("language.service")).getBag("_update");

			for(PropertyBag column : columns) 
			{
				String col = column.get("columnName");				
				// Only columns that have a value in the update bag are kept, and a column named id
				// is never an update target.
				if(update.get(col) != null && !col.equalsIgnoreCase("id"))
					updateValues.put(col.toUpperCase(), update.get(col));
			}
		}
	}

	protected void addNewValues(PropertyBag input) throws ConnectorException 
	{
		String		columnName;
		
		loadColumnUpdates(input);
		
		for (Enumeration e = updateValues.keys(); e.hasMoreElements();) 
		{
			columnName = (String) e.nextElement();

			// Keys are upper-cased, so the _id column arrives as _ID; the case-insensitive match
			// still writes it as new:id.
			if(columnName.equalsIgnoreCase("_id"))
				input.set("new:id", (String) updateValues.get(columnName));
			else
				input.set("new:" + columnName, (String) updateValues.get(columnName));
		}
	}

	protected void prepareMultiCells(PropertyBag input) throws ConnectorException 
	{
		String[] names = input.names();

		loadColumnUpdates(input);
		for(int i=0;i<names.length;i++) 
		{
			// The where and update bags are read on each pass; the row number comes from the WHERE
			// id first, then from an id among the updated values.
			ServiceRegistry service = (ServiceRegistry)context.getService("language.service");
			PropertyBag where = service.getBag("_where");
			PropertyBag update = service.getBag("_update");

			// Input names are upper-cased to match the map keys, so their case does not matter.
			if (updateValues.containsKey(names[i].toUpperCase())) 
			{
				String col = names[i].toUpperCase();
				
				if (!StringUtils.isNullOrEmpty(where.get("id")))
					input.set("row#", where.get("id"));				
				else if (!StringUtils.isNullOrEmpty(update.get("id")))
					input.set("row#", update.get("id"));
				
				// col# is the value of CellRange.columnNumber plus one, as text, and value# is the
				// new value for that column.
				input.set("col#", StringUtils.toText(CellRange.columnNumber(col)+1));
				input.set("value#", (String) updateValues.get(col));
			}
		}

		// Clears id once the row number has been copied into row#.
		input.set("id", "");
	}
}

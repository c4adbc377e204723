/*
 * Returns column metadata for a spreadsheet table as a stream of output items. The procedure
 * merges connection and call parameters, picks a default spreadsheet when none is set, and splits
 * TableName into a sheet name and a range. It always pushes a synthetic Id key column first. Then
 * it either samples raw cells, when header is false, or reads the header row to find the column
 * names. It can optionally detect data types from the sampled rows and pushes one item per column.
 */
package JalnoTra;

import java.util.Vector;

public class GoogleSheetsTableColumns implements Procedure{

  public ProcedureContext context;
  public String describe() {
    StringBuilder readInfo = new StringBuilder();
    readInfo.append("<rsb:info                     desc='Gets table names by listing sheets available for each spreadsheet, ");
    readInfo.append("after first setting up the connection.'>");
    readInfo.append("<input name='*'               desc='Inputs may vary for various operations.' />");
    readInfo.append("<output name='id'             desc='Id of the returned entity.' />");
    readInfo.append("<output name='*'              desc='Entities may be returned with many values.' />");
    readInfo.append("</rsb:info>");
    return readInfo.toString();
  }
  
  public void execute(ProcedureContext context) throws ConnectorException
  {
    this.context = context;
    PropertyBag props = this.context.getParameters();
    props.addAll(this.context.getConnectionParameters());
    ConnectionPropertyMapper.applyConnectionProperties(this.context, props);
    
    //get # of rows to exame
    int detectRows = StringUtils.toInt(props.get("DetectDataTypes"),0);
    
    //get culture
    String culture = props.get("culture");
    
    // With no spreadsheet configured, the first entry of the spreadsheet feed is used, and its
    // feed link is also stored in the shared "_connection" bag as "_defaultSpreadsheet".
    if(StringUtils.isBlank(props.get("spreadsheet")))
    {
      PropertyBag defaultSheet;
      PropertyBag[] sheets = ((Executor)this.context).execute(new SpreadsheetFeedRequest(), props);
      defaultSheet = sheets.length > 0 ? sheets[0] : new PropertyBag();
      
      PropertyBag cprops = ((ServiceRegistry)context.getService("language.service")).getBag("_connection");
      
      // The chosen spreadsheet must carry a feed link; otherwise the call stops here.
      if(StringUtils.isBlank(defaultSheet.get("ggl:feedlink")))
      {
        throw new ConnectorException("googlesheetsadoSysTableColumns", "No spreadsheet was specified in the Spreadsheet connection property and no default spreadsheet could be found.");
      }
      
      props.set("feedlink", defaultSheet.get("ggl:feedlink"));
      cprops.set("_defaultSpreadsheet", defaultSheet.get("ggl:feedlink"));
    }
    
    if (!StringUtils.isBlank(props.get("TableName")))
    {
      String[] idParts;
      
      // For example, "Sheet1#A1:D20" sets sheetname "Sheet1" and range "A1:D20"; without "#" only
      // sheetname is set, and any parts after the second are ignored.
      idParts = StringUtils.split(props.get("TableName"), "#");

      props.set("sheetname", idParts[0]);
      
      if (idParts.length >= 2)
        props.set("range", idParts[1]);
      
    }
    
    // The synthetic key column is pushed as its own item before any real column.
    this.context.addOutput("ColumnName", "Id");
    this.context.addOutput("TableName", props.get("TableName"));
    this.context.addOutput("IsKey", "true");
    this.context.addOutput("SystemDataType", "string");
    this.context.addOutput("IsReadOnly", "false");
    this.context.addOutput("Description", "The primary key of the table.");
    
    if (!StringUtils.isBlank(props.get("feedlink")))
    {
      this.context.addOutput("other:feedlink", props.get("feedlink"));
    }
    
    this.context.pushItem();
    
    // header defaults to true; when it is false, column names come from raw cell keys rather than
    // a header row.
    if(!StringUtils.toBoolean(props.get("header"),true))
    {
    	
    	if(StringUtils.isBlank(props.get("range")))
		    {
	    		// Without a range, only detectRows rows are requested, or a single row when
	    		// detection is off.
	    		if(detectRows > 0)
	    		{
	    			props.set("maxrow", StringUtils.toText(detectRows));
	    		}
	    		else
	    		{
	    			props.set("maxrow", "1");
	    		}
		    }
		    else
		    {
		    	if(detectRows > 0)
		    	{
		    		CellRange r = new CellRange(props.get("range"));
		    		
		    		// This shortens a long range to the sample size: rows 1 to 100 with detectRows
		    		// 10 gives 99 > 10, so the end row becomes 1+10-1 = 10.
		    		if((r.getEndRow()-r.getStartRow()) > detectRows)
		    		{
		    			r.setEndRow(r.getStartRow()+detectRows-1);
		    			props.set("range", r.toA1String());
		    		}
		    	}
		    }
    	
    	PropertyBag[] cells = null;
    	
    	try
		    {
    		//get cell values
		      cells = ((Executor)this.context).execute(new WorksheetFeedRequest(), props);
		    }
			  catch(ConnectorException e)
			  {
				  // An error about max-row is rewritten into advice to lower DetectDataTypes; any
				  // other error is rethrown unchanged.
				  if(StringUtils.errorMessage(e).contains("max-row."))
				  {
					  throw new ConnectorException("GSheetsSysTableColumns", 	
							  "Unable to detect column data types. There are fewer than " + detectRows + " rows in the spreadsheet. Please lower the number of rows specified in the DetectDataTypes connection property.");
				  }
				  else
					  throw e;
			  }
    	
    	Vector<ColumnType> columns = new Vector<ColumnType>();
    	
    	for (int i = 0; i < cells.length; i++)
      {
        //one worksheet row
    		String[] cols = cells[i].match("ggl:*");
    		
    		// Key names are uppercased, and substring(4) drops the "ggl:" prefix; "id" becomes
    		// "_id" so it does not clash with the synthetic Id key.
    		StringUtils.sort(cols, new ColumnNameComparator());
    	  
    		for (int j = 0; j < cols.length; j++)
        {
    			String name = cols[j].toUpperCase().substring(4);
    			
    			if(name.equalsIgnoreCase("id"))
    				name = "_id";
    			
    			ColumnType kcol = new ColumnType(name);
    			
    			// A name seen in an earlier row is not added again, as judged by ColumnType's
    			// equality.
    			if (!(columns.contains(kcol)))
    			{
    				columns.add(kcol);
    			}
        }
  	    // The break comes after row index 6 is processed, so at most seven rows are scanned for
  	    // names.
  	    if (i > 5)
            break;
  	  }
    	
    	PropertyBag queryInfo = ((ServiceRegistry)context.getService("language.service")).getBag("_query");
    	
    	//if there has been a query, and it's for the table running the command, and not from the backup 'sys_tablecolumns'...
    	//then add those query columns as well to make sure there won't be a failure later on, due to one of those columns
    	//not existing in the gathering process
    	if(!StringUtils.isBlank(props.get("TableName")) && !props.get("TableName").equalsIgnoreCase("sys_tablecolumns"))
    	{
    		if(queryInfo!=null)
    		{
    			// Selected query columns other than "*" are appended, so that a later query does
    			// not name a column missing from this list.
    			String[] qCols = StringUtils.split(queryInfo.get("SelectColumns"), ",");
    			
    			for(int i=0;i<qCols.length;i++)
    			{
    				if(!qCols[i].equals("*"))
    				{
    					ColumnType col = new ColumnType(qCols[i]);
    					
    					if(!columns.contains(col))
    						columns.add(col);
    				}
    			}
    		}
    	}
    	
    	//first off, detect types
    	if(detectRows > 0)
    	{
    		for(int r = 0;r<cells.length;r++)
        {
    			// for each column attempt to detect the data from this row
        	for(int c = 0;c<columns.size();c++)
          {
            ColumnType col = columns.get(c);
            
            // Columns already typed "string" are not examined further; the others get a detect
            // call for each sampled row.
            if(!col.getType().equalsIgnoreCase("string"))
            {
              col.detect(cells[r].get("ggl:"+col.getName()), culture);
            }
            
          }	    				
        }  		
    	}
    	
    	//stream the columns
    	for(int i=0;i<columns.size();i++)
    	{
    		ColumnType col = columns.get(i);
    		String dType = col.getType();
    		
    		this.context.addOutput("ColumnName", col.getName());
        this.context.addOutput("TableName", props.get("TableName"));
        this.context.addOutput("IsKey", "false");
        
        // unknown is reported as string and currency as decimal, while the undecoded detected type
        // is kept in other:CalculatedDataType.
        if(dType.equalsIgnoreCase("unknown"))
        	this.context.addOutput("SystemDataType", "string");
        else
        {
        	if(dType.equalsIgnoreCase("currency"))
        		this.context.addOutput("SystemDataType", "decimal");
        	else
        		this.context.addOutput("SystemDataType", dType);
        }
        this.context.addOutput("other:CalculatedDataType", dType);
        this.context.addOutput("IsReadOnly", "false");
        this.context.addOutput("Description", "This field is dynamic and maps to the corresponding spreadsheet column.");
        
        if(!StringUtils.isBlank(props.get("feedlink")))
        {
        	this.context.addOutput("other:feedlink", props.get("feedlink"));
        }
        
        this.context.pushItem();
    	}
    }
    else
    {
    	if(detectRows > 0)
    	{
    		// In header mode the sample size is passed as maxresults instead of maxrow.
    		props.set("maxresults", StringUtils.toText(detectRows));
    	}
    	else
    	{
    		props.set("maxresults", "1");
    	}
    	
    	PropertyBag[] rows = ((Executor)this.context).execute(new HeaderRowRequest(), props);
    	
    	if(rows.length == 0)
    	{
    		throw new ConnectorException("No data in Worksheet.", "No columns exist on this worksheet. Set Header to False to modify data by ranges.");
    	}
    	
    	Vector<ColumnType> list = new Vector<ColumnType>();
    	
    	// Names come in header order from the first row's columnOrder values; unlike cell mode
    	// they are not de-duplicated, and "id" is again renamed "_id".
    	for(int i=0;i<rows[0].countValues("ggl:columnOrder");i++)
      {
    		String cname = StringUtils.clean(rows[0].getAt("ggl:columnOrder", i));
    		
    		if(cname.equalsIgnoreCase("id"))
    			cname = "_id";
    		
        list.add(new ColumnType(cname));
      }
    	
    	//first off, detect types
    	if(detectRows > 0)
    	{
    		for(int r = 0;r<rows.length;r++)
        {
    			// for each column attempt to detect the data from this row
        	for(int c = 0;c<list.size();c++)
          {
            ColumnType col = list.get(c);
            
            if(!col.getType().equalsIgnoreCase("string"))
            {
              // Header-mode row values are read under the "gsx:" prefix, not "ggl:".
              col.detect(rows[r].get("gsx:"+col.getName()), culture);
            }
            
          }	    				
        }  		
    	}
    	
    	//stream the columns
    	for(int i=0;i<list.size();i++)
    	{
    		ColumnType col = list.get(i);
    		String dType = col.getType();
    		
    		this.context.addOutput("ColumnName", col.getName());
        this.context.addOutput("TableName", props.get("TableName"));
        this.context.addOutput("IsKey", "false");
        
        if(dType.equalsIgnoreCase("unknown"))
        	this.context.addOutput("SystemDataType", "string");
        else
        {
        	if(dType.equalsIgnoreCase("currency"))
        		this.context.addOutput("SystemDataType", "decimal");
        	else
        		this.context.addOutput("SystemDataType", dType);
        }
        this.context.addOutput("other:CalculatedDataType", dType);
        this.context.addOutput("IsReadOnly", "false");
        this.context.addOutput("Description", "This field is dynamic and maps to the spreadsheet column with the same name.");
        
        if(!StringUtils.isBlank(props.get("feedlink")))
        {
        	this.context.addOutput("other:feedlink", props.get("feedlink"));
        }
        
        this.context.pushItem();
    	}
    }
  }

}

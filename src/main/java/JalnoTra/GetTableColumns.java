/*
 * Lists a table's columns for a connection. It requires the connection id and query:table inputs,
 * opens a FeedClient and fetches either pseudo-columns or system-script schema columns. The client
 * is closed whether or not that succeeds. Each returned PropertyBag is then copied into the
 * current item and pushed as one output row.
 */
package JalnoTra;

import java.util.Iterator;
import java.util.List;

public class GetTableColumns implements Procedure{

  public String describe()
  {
    return "";
  }
  
  public void execute(ProcedureContext context) throws ConnectorException
  {
    FeedClient feedClient = new FeedClient();
    List columns = null;
    try
    {
      boolean listPseudoColumns = false;
      boolean sysResults = true;

      String connectionId = context.getValue(FeedClient.connectionIdKey);

      String table = context.getValue("query:table");
      
      if(connectionId == null) throw new Exception("Connection ID must be specified to get table columns.");
      
      if(table == null) throw new Exception("The table must be specified to get table columns.");
      
      feedClient.setConnectionId(connectionId);
      feedClient.open();
      
      if (context.getValue("listpseudocolumns") != null)
        listPseudoColumns = StringUtils.toBoolean(context.getValue("listpseudocolumns"), false);

      if (listPseudoColumns)
        columns = feedClient.getPseudoColumns(table);
      else
      {
        if (context.getValue("sysresults") != null)
          sysResults = StringUtils.toBoolean(context.getValue("sysresults"), false);

        // sysresults defaults to true, and a value that parses to false is rejected, so only the
        // system-schema path remains.
        if (!sysResults)
          throw new ConnectorException("getTableColumns", "The sysresults input is deprecated.");

        columns = feedClient.getColumns(table, SchemaSource.Type.SYS_SCRIPT_SCHEMA, true, false);
      }

    }
    catch (Exception e)
    {
      // Every failure in the try block, including the missing-input checks and the error just
      // above, is replaced by this one, which carries AsnException.errorCode of the cause rather
      // than its message.
      throw ExceptionFactory.create("adoGetTableColumns", "Unable to get table columns. {0}", new Object[]
      { Integer.valueOf(AsnException.errorCode(e)) });
    }
    finally
    {
      try
      {
        // This runs even after an error, and an exception thrown by close replaces any exception
        // already in flight.
        feedClient.close();
      }
      catch(Exception e)
      {
        throw new ConnectorException("adoGetTableColumns", e.getMessage());
      }
    }
    
    PropertyBag columnBag = null;
    Iterator i;
    // A null result from the client yields no rows.
    if (columns != null)
      for (i = columns.iterator(); i.hasNext();)
      {
        columnBag = (PropertyBag) i.next();
        
        // putAll merges the column's properties into the current item before pushItem emits it,
        // giving one row per column.
        context.getCurrentItem().putAll(columnBag);
        context.pushItem();
      }
  }
}

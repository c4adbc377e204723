/*
 * Maps operation names to suppliers of Procedure instances; a script's rsb:call looks up its op
 * here. Names are stored and looked up lower-cased, so a call matches in any case. Several names
 * can share one implementation, as both GoogleSheets core and OAuth names do.
 */
package JalnoTra;

import java.util.Hashtable;
import java.util.function.Supplier;

/**
 * The operations a script calls by name with rsb:call op; each call gets a new instance.
 */
final class OperationRegistry {
    /**
     * Filled once by the static block and only read afterwards.
     */
    private static final Hashtable<String, Supplier<Procedure>> operations = new Hashtable<String, Supplier<Procedure>>();

    static {
        add("googlesheetsadoGoogleSheetsAdoCore", GoogleSheetsOperation::new);
        add("googlesheetsadoOAuth", GoogleSheetsOperation::new);
        add("googlesheetsadoSysData", SheetsActionHandler::new);
        add("googlesheetsadoSysTableColumns", GoogleSheetsTableColumns::new);
        add("googlesheetsadoSysTables", SysTablesRequest::new);
        add("adoGetTableColumns", GetTableColumns::new);
        add("googleDesktopSearch", GoogleDesktopSearch::new);
        add("rsbAuthenticateUser", AuthenticateUser::new);
    }

    /**
     * Lower-casing here and in create keeps the keys case-insensitive; adding a name twice
     * replaces the earlier supplier.
     */
    private static void add(String name, Supplier<Procedure> operation) {
        operations.put(name.toLowerCase(), operation);
    }

    /**
     * For example, "ADOGETTABLECOLUMNS" finds the same supplier as "adoGetTableColumns". An
     * unknown name throws a ConnectorException naming it, and each call builds a fresh Procedure.
     */
    static Procedure create(String name) throws ConnectorException {
        Supplier<Procedure> operation = operations.get(name.toLowerCase());
        if (operation == null)
            throw new ConnectorException("rsb:call", "The operation [" + name + "] does not exist.");
        return operation.get();
    }
}

package JalnoTra;

/**
 * What a procedure sees while it runs: its input item, the connection settings, the services and
 * objects of the caller, and the output item it builds and pushes.
 */
public interface ProcedureContext {
    /** The input item; changes to it are seen by later reads. */
    PropertyBag getParameters();

    /** The connection settings. */
    PropertyBag getConnectionParameters();

    /** An input value, else the connection setting of that name, else null. */
    String getValue(String name) throws ConnectorException;

    /** An object the host put into the context, such as "http.service". */
    Object getObject(String name);

    /** A service such as "language.service", the ServiceRegistry. */
    Object getService(String name);

    PropertyBag createBag();

    /** The output item being built. */
    PropertyBag getCurrentItem();

    /** Sets a value of the output item; "name#" adds one more value. */
    void addOutput(String name, String value) throws ConnectorException;

    /** Pushes the output item and starts a new one. */
    void pushItem() throws ConnectorException;

    /** Sets rss:title and rss:description of the output item and pushes it. */
    void pushEntry(String title, String description) throws ConnectorException;

    /** Pushes the output item that an operation's postProcess has finished. */
    void finish() throws ConnectorException;
}

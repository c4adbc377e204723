package JalnoTra;

import java.util.*;

/**
 * A connection's settings, its running statement's services and formula cells, and the registry
 * of open connections through which operations reach a connection by its id.
 */
public class FeedClient {
	public static final String connectionIdKey = "connectionobject";
	private static final Hashtable<String, FeedClient> openClients = new Hashtable<>();
	public String url;
	private final PropertyBag settings = new PropertyBag();
	private final Hashtable<String, FormulaCell> formulas = new Hashtable<>();
	private ServiceRegistry services = new ServiceRegistry();
	private String connectionId;
	private FeedClient owner;

	public void setProperty(String name, String value) { settings.set(name, value); }

	// Checks that number settings hold whole numbers and boolean settings booleans.
	public void initialize() throws ConnectorException {
		for (String name : new String[] { "DetectDataTypes", "Timeout", "ProxyPort", "Verbosity", "FirewallPort" })
			if (!StringUtils.clean(settings.get(name)).matches("(-?\\d+)?"))
				throw new ConnectorException("FeedClient", "The " + name + " setting must be a whole number, not [" + settings.get(name) + "].");
		for (String name : new String[] { "AutoCache", "CacheMetadata", "Header", "InitiateOAuth", "Offline", "ProxyAutoDetect", "Readonly", "SupportEnhancedSQL" })
			try {
				StringUtils.toBoolean(settings.get(name), false);
			} catch (IllegalArgumentException e) {
				throw new ConnectorException("FeedClient", "The " + name + " setting must be true or false, not [" + settings.get(name) + "].");
			}
	}

	public void setConnectionId(String id) { connectionId = id; }

	// Attaches to the open connection of the id set, or registers this one under a new id.
	public void open() throws ConnectorException {
		if (connectionId == null) {
			openClients.put(connectionId = UUID.randomUUID().toString(), this);
			settings.set(connectionIdKey, connectionId);
		} else if ((owner = openClients.get(connectionId)) == null)
			throw new ConnectorException("FeedClient", "No open connection has the id [" + connectionId + "].");
	}

	// An attached client detaches; the connection's own client leaves the registry.
	public void close() {
		if (owner == null && connectionId != null)
			openClients.remove(connectionId);
		owner = null;
	}

	// A sheet's sys_tablecolumns rows (detect: type detection) when its system schema is asked
	// for, else the columns its script declares; then, with pseudo, the pseudo columns.
	public List<PropertyBag> getColumns(String table, SchemaSource.Type type, boolean detect, boolean pseudo) throws ConnectorException {
		SchemaSource source = SchemaSource.of(table, settings());
		List<PropertyBag> columns = source.columns(table);
		if (source.type == SchemaSource.Type.SYS_SCRIPT_SCHEMA && type == source.type) {
			PropertyBag input = new PropertyBag();
			input.set("TableName", table);
			if (!detect)
				input.set("DetectDataTypes", "0");
			columns = new ArrayList<>(ScriptContext.runScript("sys_tablecolumns.rsd", "GET", input, settings(), services()));
		}
		if (pseudo)
			columns.addAll(source.pseudoColumns(table));
		return columns;
	}

	public List<PropertyBag> getPseudoColumns(String table) throws ConnectorException {
		return SchemaSource.of(table, settings()).pseudoColumns(table);
	}

	public List<PropertyBag> fetchEntries(String table) throws ConnectorException {
		return getColumns(table, SchemaSource.Type.SYS_SCRIPT_SCHEMA, true, false);
	}

	public FormulaCell getFormulaCell(String key) { return root().formulas.get(key); }

	// Starts a statement: new services, no formula cells.
	ServiceRegistry startStatement() {
		root().formulas.clear();
		return root().services = new ServiceRegistry();
	}

	void putFormulaCell(String key, FormulaCell cell) { root().formulas.put(key, cell); }
	PropertyBag settings() { return root().settings; }
	ServiceRegistry services() { return root().services; }
	private FeedClient root() { return owner != null ? owner : this; }
}

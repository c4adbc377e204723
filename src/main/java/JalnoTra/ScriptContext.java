/*
 * Runs scripts and operations. It holds the input item, the connection settings, the registry,
 * named script items and the rows a run pushes. runScript finds a script, fills in input defaults,
 * runs it and returns the rows pushed. Operations run in child contexts that share the connection,
 * registry and host objects but get their own items and output. A child made by runProcedure sends
 * each pushed row to its operation's postProcess rather than to its own out list.
 */
package JalnoTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

/**
 * Runs scripts and operations: the input and output items, the connection settings, the
 * language.service registry and the host's objects, shared with the child contexts it makes.
 */
public class ScriptContext implements ProcedureContext, Executor {
    /**
     * Run state for a context that prepare creates; it holds the stack of script blocks for
     * includes.
     */
    public static class RunState {
        public Stack<ScriptBlock> includeStack = new Stack<ScriptBlock>();
    }

    public RunState runtime;
    public String location;
    String method;
    private final PropertyBag connection, input;
    private final ServiceRegistry registry;
    private Hashtable<String, Object> objects = new Hashtable<String, Object>();
    // script items by lower-case name: _input and the items bound by rsb:call out / rsb:set item
    final Hashtable<String, PropertyBag> items = new Hashtable<String, PropertyBag>();
    /**
     * Rows pushed by rsb:push or pushItem when no sink is set; runScript and execute return them.
     */
    final List<PropertyBag> out = new ArrayList<PropertyBag>();
    /**
     * The output item being built; pushItem replaces it with a fresh bag.
     */
    private PropertyBag item = new PropertyBag();
    /**
     * caller and sink are set only by runProcedure; a null sink sends pushed rows to out.
     */
    private ScriptContext caller;
    private ScriptOperation sink;

    public ScriptContext(PropertyBag connection, PropertyBag input, ServiceRegistry registry) {
        this.connection = connection;
        this.input = input;
        this.registry = registry;
        // Binding _input lets scripts write "_input.name" for the input item.
        items.put("_input", input);
    }

    public static List<PropertyBag> runScript(String scriptName, String method, PropertyBag input, PropertyBag connection,
            ServiceRegistry registry) throws ConnectorException {
        ScriptBlock script = ScriptBlock.find(scriptName, connection);
        if (script == null)
            return null;
        // The script runs on a copy of the input, so defaults and rsb:set changes do not reach the
        // caller's bag.
        PropertyBag in = new PropertyBag();
        in.putAll(input);
        for (PropertyBag p : script.info())
            if ("input".equals(p.getAt("kind", 0)) && p.getAt("default", 0) != null && in.getAt(p.getAt("name", 0), 0) == null)
                in.set(p.getAt("name", 0), p.getAt("default", 0));
        ScriptContext context = new ScriptContext(connection, in, registry);
        context.method = method;
        script.run(context);
        // Returns null when no script of that name exists, and otherwise every row the script
        // pushed, possibly none.
        return context.out;
    }

    public static List<PropertyBag> scriptInfo(String scriptName, PropertyBag connection) throws ConnectorException {
        ScriptBlock script = ScriptBlock.find(scriptName, connection);
        // One bag per rsb:info attr, input or output, or null when the script is not found.
        return script == null ? null : script.info();
    }

    public void putObject(String name, Object value) {
        objects.put(name, value);
    }

    public void prepare() {
        // Builds the run state only once, so calling prepare again keeps the existing state.
        if (runtime == null)
            runtime = new RunState();
    }

    public void setLocation(String location) {
        this.location = location;
    }

    // "item.name" reads a script item's value, any other name the current item's (_input)
    String value(String name) {
        int dot = name.indexOf('.');
        // For example, with item q bound, "q.id" reads id from q. With no item of that name, or
        // with a leading dot, the whole name is read from the input item.
        PropertyBag bag = dot > 0 ? items.get(name.substring(0, dot).toLowerCase()) : null;
        return bag != null ? bag.getAt(name.substring(dot + 1), 0) : input.getAt(name, 0);
    }

    void setValue(String itemName, String name, String value) {
        int dot = name.indexOf('.');
        // The "item.name" form is split only when no item was named and the prefix is already
        // bound; otherwise the dotted name is set as it is.
        if (itemName == null && dot > 0 && items.containsKey(name.substring(0, dot).toLowerCase())) {
            itemName = name.substring(0, dot);
            name = name.substring(dot + 1);
        }
        bag(itemName).set(name, value);
    }

    PropertyBag bag(String itemName) {
        if (itemName == null)
            return input;
        // An unknown item name creates an empty bag on first use and binds it, so later reads see
        // it.
        PropertyBag bag = items.get(itemName.toLowerCase());
        if (bag == null)
            items.put(itemName.toLowerCase(), bag = new PropertyBag());
        return bag;
    }

    private ScriptContext child(PropertyBag input) {
        ScriptContext c = new ScriptContext(connection, input, registry);
        // The child shares the host objects table but gets its own items, out list and current
        // item.
        c.objects = objects;
        return c;
    }

    public PropertyBag[] execute(Procedure procedure, PropertyBag input) throws ConnectorException {
        ScriptContext c = child(input);
        procedure.execute(c);
        // The rows come from the child's out list, since execute gives the child no sink.
        return c.out.toArray(new PropertyBag[0]);
    }

    public void runProcedure(Procedure procedure, PropertyBag input, ScriptOperation operation) throws ConnectorException {
        ScriptContext c = child(input);
        // With caller and sink set, each row the procedure pushes goes to the operation, not to
        // the child's out list.
        c.caller = this;
        c.sink = operation;
        procedure.execute(c);
    }

    public PropertyBag getParameters() {
        return input;
    }

    public PropertyBag getConnectionParameters() {
        return connection;
    }

    public String getValue(String name) {
        String v = input.getAt(name, 0);
        // An input value wins; the connection setting of that name is the fallback, else null.
        return v != null ? v : connection.getAt(name, 0);
    }

    public Object getObject(String name) {
        return objects.get(name);
    }

    public Object getService(String name) {
        // Only "language.service", in any case, gives the registry; any other name gives null.
        return "language.service".equalsIgnoreCase(name) ? registry : null;
    }

    public PropertyBag createBag() {
        return new PropertyBag();
    }

    public PropertyBag getCurrentItem() {
        return item;
    }

    public void addOutput(String name, String value) {
        item.set(name, value);
    }

    public void pushItem() throws ConnectorException {
        // The current item is swapped for a fresh bag before delivery, so later addOutput calls do
        // not change the pushed row.
        PropertyBag row = item;
        item = new PropertyBag();
        if (sink == null) {
            out.add(row);
        } else {
            // a row of runProcedure becomes the caller's current item for postProcess
            caller.item = row;
            // The caller's current item becomes the row, so postProcess sees it through the
            // caller's context.
            sink.postProcess(row);
        }
    }

    public void pushEntry(String title, String description) throws ConnectorException {
        item.set("rss:title", title);
        item.set("rss:description", description);
        pushItem();
    }

    public void finish() throws ConnectorException {
        // Finishing is a plain push of the current item.
        pushItem();
    }
}

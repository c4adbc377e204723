/*
 * Holds a parsed script tree and its base folder, and runs it against a ScriptContext. find looks
 * for the script file in Location and falls back to the embedded catalog. info lists rsb:info
 * declarations. run walks the tree through exec, which sends each rsb: element to its handler.
 * Handlers recurse through children, and rsb:call feeds each operation output row to its body.
 */
package JalnoTra;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A parsed script and the interpreter of its rsb: statements.
 */
public class ScriptBlock {
    public final ScriptElement root;
    public final String basePath;

    public ScriptBlock(ScriptElement root, String basePath) {
        this.root = root;
        this.basePath = basePath;
        // Each element's owner is set to this block, recursively, so any element can reach the
        // block and its basePath.
        own(root);
    }

    private void own(ScriptElement e) {
        e.owner = this;
        for (ScriptElement c : e.children)
            own(c);
    }

    // the script of that name in the Location folder (name in any case), else the embedded one
    static ScriptBlock find(String name, PropertyBag connection) throws ConnectorException {
        String location = connection.getAt("Location", 0);
        // A blank Location, or one that listFiles cannot read (it returns null), searches only the
        // embedded scripts.
        File[] files = StringUtils.isBlank(location) ? null : new File(location).listFiles();
        for (File f : files == null ? new File[0] : files)
            if (f.getName().equalsIgnoreCase(name) && f.isFile())
                return new ScriptBlock(MarkupReader.parse(PathResolver.readFile(null, f.getPath()), f.getName()), f.getParent());
        String text = RsbScriptCatalog.getDefault().getScript(name);
        // An embedded script has a null basePath; a name found in neither place gives null.
        return text == null ? null : new ScriptBlock(MarkupReader.parse(text, name), null);
    }

    // one bag per attr, input and output of rsb:info: kind and the attributes as written
    List<PropertyBag> info() {
        List<PropertyBag> list = new ArrayList<PropertyBag>();
        // Only direct children of the root named rsb:info are read; an element of any other name
        // adds nothing.
        for (ScriptElement info : root.children)
            if (info.name.equalsIgnoreCase("rsb:info"))
                for (ScriptElement e : info.children) {
                    PropertyBag bag = new PropertyBag();
                    // kind is the element's lower-cased name, for example "input" or "output",
                    // which callers match against.
                    bag.set("kind", e.name.toLowerCase());
                    for (ScriptAttribute a : e.attributes)
                        bag.set(a.getName(), a.getValue());
                    list.add(bag);
                }
        return list;
    }

    public void run(ScriptContext context) throws ConnectorException {
        // prepare must come first so that the run state exists for include handling.
        context.prepare();
        exec(root, context);
    }

    private static void children(ScriptElement e, ScriptContext context) throws ConnectorException {
        for (ScriptElement c : e.children)
            exec(c, context);
    }

    private static String value(ScriptElement e, String attr, ScriptContext context) throws ConnectorException {
        String v = e.attr(attr);
        // An attribute's text is evaluated as an expression in the context; an absent attribute
        // gives null, not "".
        return v == null ? null : new AttributeExpression(v, e).evaluate(context);
    }

    private static void exec(ScriptElement e, ScriptContext context) throws ConnectorException {
        String name = e.name.toLowerCase();
        // Non-rsb elements and rsb:info are skipped. rsb:else is skipped here because it runs only
        // through its rsb:check.
        if (!name.startsWith("rsb:") || name.equals("rsb:info") || name.equals("rsb:else"))
            return;
        // Records the running element's location on the context before running it.
        context.setLocation(e.location);
        if (name.equals("rsb:script")) {
            // method blocks run for their statement's method only
            String method = e.attr("method");
            boolean run = method == null;
            // For example, method="GET,POST" runs when context.method is "post"; a block with no
            // method attribute always runs.
            for (String m : StringUtils.split(method, ","))
                run |= m.equalsIgnoreCase(context.method);
            if (run)
                children(e, context);
        } else if (name.equals("rsb:set")) {
            // A missing attr or value becomes "". A null item writes to the input item unless attr
            // names a bound item as "item.name".
            context.setValue(e.attr("item"), StringUtils.orDefault(e.attr("attr"), ""), StringUtils.orDefault(value(e, "value", context), ""));
        } else if (name.equals("rsb:push")) {
            PropertyBag row = new PropertyBag();
            // The values are copied into a new bag, so later rsb:set changes to the item do not
            // alter the pushed row.
            row.putAll(context.bag(e.attr("item")));
            context.out.add(row);
        } else if (name.equals("rsb:check")) {
            // The check holds when the named value is non-empty; a missing attr checks the name
            // "".
            boolean held = !StringUtils.isNullOrEmpty(context.value(StringUtils.orDefault(e.attr("attr"), "")));
            // Children run in order: rsb:else bodies run only when the check fails, and every
            // other child only when it holds.
            for (ScriptElement c : e.children)
                if (c.name.equalsIgnoreCase("rsb:else")) {
                    if (!held)
                        children(c, context);
                } else if (held)
                    exec(c, context);
        } else if (name.equals("rsb:call")) {
            call(e, context);
        } else if (name.equals("rsb:include")) {
            // The include directive is built once and cached on the element, so later runs reuse
            // it.
            if (e.directive == null)
                e.directive = new IncludeDirective(e);
            e.directive.apply(context);
        } else
            throw new ScriptException(e.name, "The keyword " + e.name + " is not supported.", e);
    }

    // runs the operation on a copy of the current item; each output item, less the ignored
    // prefixes, is bound under out while the body runs
    private static void call(ScriptElement e, ScriptContext context) throws ConnectorException {
        // The op name is evaluated as an expression; a missing op becomes "", which the registry
        // rejects.
        Procedure op = OperationRegistry.create(StringUtils.orDefault(value(e, "op", context), ""));
        PropertyBag input = new PropertyBag();
        // The operation gets a copy of the current input, so its changes do not reach the script's
        // item.
        input.putAll(context.getParameters());
        for (PropertyBag row : context.execute(op, input)) {
            // For example, ignoreprefix="ggl" or "ggl:" removes names such as "ggl:success", since
            // one trailing colon is dropped before ":*" is added.
            for (String prefix : StringUtils.split(e.attr("ignoreprefix"), ","))
                for (String n : row.match(prefix.replaceAll(":$", "") + ":*"))
                    row.remove(n);
            if (e.attr("out") != null)
                context.items.put(e.attr("out").toLowerCase(), row);
            children(e, context);
        }
    }
}

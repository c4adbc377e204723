package JalnoTra;

import java.util.List;
import java.util.Map;

/**
 * Named values of an input or output item. Names match without regard to case; a name may hold
 * several values: set("x#", v) adds one more value to x, getAt("x", i) reads value i.
 */
public class PropertyBag {
    protected RowData row;
    private boolean ignoreCase = true;

    public PropertyBag() {
        this(new RowData());
    }

    protected PropertyBag(RowData row) {
        this.row = row;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    private String key(String name) {
        return ignoreCase ? name.toLowerCase() : name;
    }

    public String get(String name) throws ConnectorException {
        return getAt(name, 0);
    }

    public String getAt(String name, int index) {
        List<String> list = row.values.get(key(name));
        return list == null || index >= list.size() ? null : list.get(index);
    }

    public int countValues(String name) {
        List<String> list = row.values.get(key(name));
        return list == null ? 0 : list.size();
    }

    /**
     * Replaces the values of name, or with a trailing '#' adds one more value.
     */
    public void set(String name, String value) {
        boolean add = name.endsWith("#");
        if (add)
            name = name.substring(0, name.length() - 1);
        List<String> list = row.valuesOf(key(name), name, true);
        if (!add)
            list.clear();
        list.add(value);
    }

    public void remove(String name) {
        row.values.remove(key(name));
        row.names.remove(key(name));
    }

    public String[] names() {
        return row.names.values().toArray(new String[0]);
    }

    /**
     * The names matching a pattern where '*' stands for any text, e.g. "ggl:*".
     */
    public String[] match(String pattern) {
        String regex = "\\Q" + pattern.replace("*", "\\E.*\\Q") + "\\E";
        java.util.ArrayList<String> found = new java.util.ArrayList<String>();
        for (String name : row.names.values())
            if (name.matches(ignoreCase ? "(?i)" + regex : regex))
                found.add(name);
        return found.toArray(new String[0]);
    }

    /**
     * Adds the names of the other bag that this bag does not hold yet.
     */
    public void addAll(PropertyBag other) {
        for (Map.Entry<String, String> e : other.row.names.entrySet())
            if (countValues(e.getValue()) == 0)
                copy(other, e.getValue());
    }

    /**
     * Copies every name of the other bag, replacing the values held here.
     */
    public void putAll(PropertyBag other) {
        for (String name : other.names())
            copy(other, name);
    }

    private void copy(PropertyBag other, String name) {
        List<String> list = row.valuesOf(key(name), name, true);
        list.clear();
        list.addAll(other.row.values.get(other.key(name)));
    }
}

/*
 * An immutable name and value of one script element attribute; ScriptBlock.info copies each one
 * into a property bag.
 */
package JalnoTra;

public class ScriptAttribute {
    private final String name, value;

    public ScriptAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

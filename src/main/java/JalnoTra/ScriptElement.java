/*
 * Holds one parsed script element: its attributes and children in the order written, the block
 * that owns it, its location and links between elements across an include. attachIncluded and
 * setIncludingElement only store the element given.
 */
package JalnoTra;

import java.util.Vector;

/**
 * One element of a script: its name, attributes in the order written and child elements.
 */
public class ScriptElement {
    public static class State {
        public ScriptBlock includedScript;
    }

    public final String name;
    public Vector<ScriptAttribute> attributes = new Vector<ScriptAttribute>();
    public Vector<ScriptElement> children = new Vector<ScriptElement>();
    public String location;
    public ScriptBlock owner;
    public ScriptElement included, includingElement;
    ScriptDirective directive;
    private final State state = new State();

    public ScriptElement(String name) {
        this.name = name;
    }

    public State getState() {
        return state;
    }

    /**
     * Names match ignoring case, the first match in written order wins, and null means there is no
     * such attribute.
     */
    public String attr(String name) {
        for (ScriptAttribute a : attributes)
            if (a.getName().equalsIgnoreCase(name))
                return a.getValue();
        return null;
    }

    public void attachIncluded(ScriptElement root) {
        included = root;
    }

    public void setIncludingElement(ScriptElement element) {
        includingElement = element;
    }
}

package JalnoTra;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of values.
 */
public class ExpressionList extends ConstantValue {

    /**
     * Items keep insertion order; duplicates and null entries are allowed.
     */
    private List<ConstantValue> items = new ArrayList<ConstantValue>();

    public ExpressionList() {
        // The list itself carries an empty unquoted value; its contents are in items.
        super("", ValueType.UnquotedStr);
    }

    public ExpressionList(ExpressionList l) {
        super("", ValueType.UnquotedStr);

        for (int i = 0; i < l.size(); i++) {
            ConstantValue item = l.get(i);
            // Each element is copied into a new ConstantValue, so the two lists share no item
            // objects.
            this.items.add(new ConstantValue(item.value, item.quoted, item.valueType));
        }
    }

    /**
     * Adds a value to the list.
     * @param item The value to add
     */
    public void add(ConstantValue item) {
        items.add(item);
    }

    /**
     * Removes the value from the list.
     * @param item The value to remove
     */
    public void remove(ConstantValue item) {
        // Removes only the first equal item; if the item is absent, nothing changes.
        items.remove(item);
    }

    /**
     * Returns the number of values in the list.
     * @return The number of values in the list
     */
    public int size() {
        return items.size();
    }

    /**
     * Gets a value at a particular index in the list.
     * @param index The index of the value to get
     * @return The value
     */
    public ConstantValue get(int index) {
        return items.get(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Renders as a parenthesised list, e.g. quoted a, unquoted 5 and a null give ('a',5,null
        // literal). An empty list gives "()".
        StringBuilder result = new StringBuilder();
        ConstantValue item;

        result.append("(");
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);

            if (i > 0) {
                result.append(",");
            }

            if (item.isNullValue()) {
                result.append(nullLiteral);
            } else if (item.quoted) {
                result.append("'").append(item.value).append("'");
            } else {
                result.append(item.value);
            }
        }
        result.append(")");

        return result.toString();
    }
}

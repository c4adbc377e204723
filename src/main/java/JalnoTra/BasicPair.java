/*
 * A mutable key-value pair held in two public Object fields.
 */
package JalnoTra;

public class BasicPair {
    public Object key;
    public Object value;

    public BasicPair(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}

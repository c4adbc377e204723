/*
 * Callback that receives a string together with an int value.
 */
package JalnoTra;

public interface IntValueSetter {
    void setValue(String str, int i);
}

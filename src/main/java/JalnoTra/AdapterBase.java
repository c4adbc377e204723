/*
 * An empty class with no members; it adds no state or behaviour.
 */
package JalnoTra;

class AdapterBase {
}

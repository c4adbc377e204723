package JalnoTra;

import java.util.Hashtable;

/**
 * The "language.service": the bags a statement hands to its scripts, _connection (settings),
 * _query (Table, SelectColumns), _update (new values) and _where (criteria).
 */
public class ServiceRegistry {
    private Hashtable<String, PropertyBag> bags = new Hashtable<String, PropertyBag>();

    /**
     * The bag of that name, created empty on first use.
     */
    public PropertyBag getBag(String name) {
        PropertyBag bag = bags.get(name.toLowerCase());
        if (bag == null) {
            bag = new PropertyBag();
            bags.put(name.toLowerCase(), bag);
        }
        return bag;
    }
}

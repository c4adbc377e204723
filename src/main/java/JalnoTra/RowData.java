package JalnoTra;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The stored values of one row: each name, in the order first set, with its list of values.
 */
public class RowData {
    final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
    final LinkedHashMap<String, List<String>> values = new LinkedHashMap<String, List<String>>();

    List<String> valuesOf(String key, String name, boolean create) {
        List<String> list = values.get(key);
        if (list == null && create) {
            list = new ArrayList<String>();
            values.put(key, list);
            names.put(key, name);
        }
        return list;
    }
}

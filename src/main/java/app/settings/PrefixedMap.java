package app.settings;

import java.util.HashMap;
import java.util.Map;

import util.MapFormatter;

/** Holds string entries and can copy them with a prefix added to every key. */
public final class PrefixedMap {

    public HashMap<String, String> entries = new HashMap<>();

    /**
     * Returns a new map and leaves entries unchanged. For example, prefix "ui." and key "size"
     * give "ui.size". An empty map gives an empty result.
     */
    public final HashMap<String, String> withPrefix(String prefix) {
        HashMap<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            result.put(prefix + entry.getKey(), entry.getValue());
        }
        return result;
    }

    @Override
    public final String toString() {
        return MapFormatter.format(entries);
    }
}

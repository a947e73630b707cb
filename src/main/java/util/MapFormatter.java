package util;

import java.util.Map;
import java.util.TreeMap;

/** Builds the string form of a settings map: "key=value" pairs in key order, joined by ", ". */
public final class MapFormatter {

    private MapFormatter() {
    }

    /** Entries whose value is null or empty are left out; an empty map gives "". */
    public static String format(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(map).entrySet()) {
            Object value = entry.getValue();
            if (value == null || value.toString().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(entry.getKey()).append('=').append(value);
        }
        return sb.toString();
    }
}

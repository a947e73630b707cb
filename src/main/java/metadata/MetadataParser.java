package metadata;

import java.util.HashMap;

/**
 * Reads the keys out of a live stream's metadata string, as the player queues it: ICY text
 * ("StreamTitle='...';StreamUrl='...';") or an ID3 frame ("id:TXXX,value:...[,url:...]"). A value
 * that is itself a list of "key=value" pairs (joined by '&', ';' or ',') adds those keys too, so
 * the in-stream ad keys (durationMilliseconds, insertionType, oblenoContext) are found wherever
 * the stream puts them.
 */
public final class MetadataParser {

    private MetadataParser() {
    }

    /** The keys and values of the metadata; empty for null or unreadable text. */
    public static HashMap<String, String> parse(String metadata) {
        HashMap<String, String> map = new HashMap<>();
        if (metadata == null) {
            return map;
        }
        if (metadata.startsWith("id:")) {
            parseId3(metadata, map);
        } else {
            parseIcy(metadata, map);
        }
        return map;
    }

    /** "key='value';" pairs; the quotes may hold ';'. */
    private static void parseIcy(String metadata, HashMap<String, String> map) {
        int pos = 0;
        while (pos < metadata.length()) {
            int eq = metadata.indexOf("='", pos);
            if (eq < 0) {
                break;
            }
            int end = metadata.indexOf("';", eq + 2);
            if (end < 0) {
                end = metadata.lastIndexOf('\'');
                if (end <= eq + 1) {
                    end = metadata.length();
                }
            }
            String key = metadata.substring(pos, eq).trim();
            String value = metadata.substring(eq + 2, end);
            put(map, key, value);
            pos = end + 2;
        }
        if (map.isEmpty()) {
            addPairs(metadata, map);
        }
    }

    /** "id:X,value:Y" with an optional ",url:Z"; the value runs up to ",url:". */
    private static void parseId3(String metadata, HashMap<String, String> map) {
        int valueStart = metadata.indexOf(",value:");
        if (valueStart < 0) {
            map.put("id", metadata.substring(3));
            return;
        }
        map.put("id", metadata.substring(3, valueStart));
        int urlStart = metadata.indexOf(",url:", valueStart);
        String value = urlStart < 0 ? metadata.substring(valueStart + 7) : metadata.substring(valueStart + 7, urlStart);
        put(map, "value", value);
        if (urlStart >= 0) {
            put(map, "url", metadata.substring(urlStart + 5));
        }
    }

    private static void put(HashMap<String, String> map, String key, String value) {
        map.put(key, value);
        if (value.indexOf('=') > 0) {
            addPairs(value, map);
        }
    }

    /** "a=1&b=2" (or ';' / ',' between pairs); a query string after '?' counts too. */
    private static void addPairs(String text, HashMap<String, String> map) {
        String pairs = text.indexOf('?') >= 0 ? text.substring(text.indexOf('?') + 1) : text;
        for (String pair : pairs.split("[&;,]")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }
}

package app.settings;

import java.util.HashMap;

import util.MapFormatter;

/** Holds a map of values whose string form is built by {@link MapFormatter}. */
public final class ValueMap {

    public HashMap<String, String> values = new HashMap<>();

    @Override
    public final String toString() {
        // The string is rebuilt on every call, so later changes to values show up.
        return MapFormatter.format(values);
    }
}

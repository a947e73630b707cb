package kotlin.collections;

import java.util.Map;

/**
 * The Kotlin standard library's toMutableMap under the shrunk name the ad SDK calls
 * (`kotlin.collections.d_2`); it hands on to the served kotlin-stdlib.
 */
public final class d_2 {

    private d_2() {
    }

    public static <K, V> Map<K, V> F(Map<? extends K, ? extends V> map) {
        return MapsKt.toMutableMap(map);
    }
}

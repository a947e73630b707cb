/*
 * Sorts objects in ascending order of the Double that each returns from a() once cast to j_2. A
 * null value is treated as -1.0, so for example null against 0.5 compares as -1.0 against 0.5 and
 * puts the null first.
 */
package app.podcast.download;

import kotlin.comparisons.ComparisonsKt;

import com.obleno.obfuscated.podcastcallbacks.j_2;

import java.util.Comparator;

public final class DoubleValueComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T obj, T obj2) {
        double first;
        double second;
        // A missing value sorts as -1.0
        Double value = ((j_2) obj).a();
        if (value != null) {
            first = value.doubleValue();
        } else {
            first = -1.0d;
        }
        Double value2 = ((j_2) obj2).a();
        if (value2 != null) {
            second = value2.doubleValue();
        } else {
            second = -1.0;
        }
        // Boxes both doubles and compares them as Double, so NaN ranks above every other value and
        // -0.0 ranks below 0.0.
        return ComparisonsKt.compareValues(first, second);
    }
}

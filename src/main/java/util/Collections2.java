/*
 * Null-safe check that a collection holds at least one element.
 */
package util;

import java.util.Collection;

public final class Collections2 {
    private Collections2() {
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}

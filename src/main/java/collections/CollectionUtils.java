/*
 * Gives a size hint for building a list from an Iterable: a Collection's exact size, such as 3 for
 * a three-item list.
 */
package collections;

import java.util.Collection;

public final class CollectionUtils {
    // A plain Iterable has no size, so a default capacity stands in.
    public static int sizeOrDefault(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}

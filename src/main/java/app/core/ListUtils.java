/*
 * Static forwarders to Kotlin's CollectionsKt, ArraysKt and MapsKt, so Java code gets Kotlin
 * collection behaviour, plus a hand-written joinToString. Each forwarder returns whatever the
 * Kotlin function returns and adds no checks of its own. joinToString uses a bit mask in place of
 * Kotlin's default arguments.
 */
package app.core;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * Collection helpers of the Kotlin standard library (CollectionsKt), as the Java code calls them.
 */
public final class ListUtils {
    /**
     * Private so the class, which has only static helpers, is never instantiated.
     */
    private ListUtils() {
    }

    public static <T> T first(Iterable<? extends T> items) {
        // Kotlin's first throws NoSuchElementException on an empty iterable, while firstOrNull
        // below returns null for it.
        return CollectionsKt.first(items);
    }

    public static <T> T firstOrNull(Iterable<? extends T> items) {
        return CollectionsKt.firstOrNull(items);
    }

    public static <T> T getOrNull(List<? extends T> list, int index) {
        // Returns null for an index below 0 or at or past the size, instead of throwing.
        return CollectionsKt.getOrNull(list, index);
    }

    public static <T> List<T> plus(Iterable<? extends T> items, Iterable<? extends T> more) {
        return CollectionsKt.plus(items, more);
    }

    public static <T> List<T> take(Iterable<? extends T> items, int n) {
        // Kotlin's take throws IllegalArgumentException for a negative n and returns the whole
        // list when n is past the size.
        return CollectionsKt.take(items, n);
    }

    public static <T extends Comparable<? super T>> List<T> sorted(Iterable<? extends T> items) {
        return CollectionsKt.sorted(items);
    }

    public static <T> List<T> sortedWith(Iterable<? extends T> items, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    public static <T> List<T> toList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static <T> List<T> toList(T[] items) {
        return ArraysKt.toList(items);
    }

    public static <T> List<T> toMutableList(Iterable<? extends T> items) {
        return CollectionsKt.toMutableList(items);
    }

    public static <T> Set<T> toSet(Iterable<? extends T> items) {
        return CollectionsKt.toSet(items);
    }

    public static <T, C extends Collection<? super T>> C toCollection(Iterable<? extends T> items, C destination) {
        return CollectionsKt.toCollection(items, destination);
    }

    /** The size of a collection, or 10 for any other iterable (a capacity guess). */
    public static int collectionSizeOrDefault(Iterable<?> items) {
        // Non-collections have no cheap size, so 10 is passed as the fallback.
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int countOf(Iterable<?> items) {
        return CollectionsKt.count(items);
    }

    public static Iterator iteratorOf(Iterable entries, Object sameEntries) {
        // The second argument is not read; the result is simply the iterable's own iterator.
        return entries.iterator();
    }

    public static <K, V> Map<K, V> toSingletonMap(Map<? extends K, ? extends V> map) {
        return kotlin.collections.MapsKt.toSingletonMap(map);
    }

    /**
     * Joins the elements with separator between prefix and postfix, each through transform when
     * given. Set bits of mask stand for the defaults: bit 0 separator ", ", bit 1 prefix "", bit
     * 2 postfix "", bit 5 no transform.
     */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Transformer transform, int mask) {
        // The mask is checked before prefix is used, so a null prefix is allowed when bit 1 is
        // set.
        StringBuilder sb = new StringBuilder((mask & 2) != 0 ? "" : prefix);
        int count = 0;
        for (Object item : items) {
            // The post-increment puts the separator only between elements, so with bit 0 set,
            // ["a","b","c"] gives "a, b, c".
            if (count++ > 0) {
                sb.append((mask & 1) != 0 ? ", " : separator);
            }
            // The transform is used only when bit 5 is clear and it is non-null. Its result is
            // cast to CharSequence, so it must return text.
            if ((mask & 32) == 0 && transform != null) {
                sb.append((CharSequence) transform.transform(item));
            } else if (item instanceof CharSequence) {
                sb.append((CharSequence) item);
            } else if (item instanceof Character) {
                sb.append(((Character) item).charValue());
            } else {
                sb.append(item);
            }
        }
        // Example: items [1, 2] with mask 1|2|4|32 takes every default and gives "1, 2".
        return sb.append((mask & 4) != 0 ? "" : postfix).toString();
    }
}

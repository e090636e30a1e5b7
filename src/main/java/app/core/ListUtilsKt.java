package app.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * List helpers of the Kotlin standard library, as the Java code calls them.
 */
public final class ListUtilsKt {
    private ListUtilsKt() {
    }

    /** A fixed-size list view of the array. */
    public static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }

    /** A read-only list of the elements (an empty one for none). */
    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return elements.length > 0 ? Collections.unmodifiableList(Arrays.asList(elements)) : Collections.emptyList();
    }

    /** A read-only copy of the array as a list. */
    public static <T> List<T> toList(T[] array) {
        return listOf(array.clone());
    }

    public static int lastIndex(List<?> list) {
        return list.size() - 1;
    }

    public static void throwCountOverflow() {
        throw new ArithmeticException("Count overflow has happened.");
    }

    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}

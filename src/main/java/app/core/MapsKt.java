/*
 * Static helpers that build maps from ValuePair lists and arrays, sizing each LinkedHashMap with
 * mapCapacity so the expected entries fit.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapsKt extends AppUtils {
    public static Map toMap(ArrayList list) {
        Map map = kotlin.collections.MapsKt.emptyMap();
        int size = list.size();
        // An empty list gives the shared empty map and one element gives a singleton map; larger
        // lists fill a LinkedHashMap in list order, so for a duplicate key the last value wins
        // while the key keeps its first position.
        if (size != 0) {
            if (size != 1) {
                map = new LinkedHashMap(mapCapacity(list.size()));
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ValuePair pair = (ValuePair) it.next();
                    map.put(pair.first, pair.second);
                }
            } else {
                ValuePair pair = (ValuePair) list.get(0);
                ObdUtils.checkParameterNotNull(pair, "pair");
                Map singletonMap = Collections.singletonMap(pair.first, pair.second);
                ObdUtils.checkNotNullExpression(singletonMap, "singletonMap(...)");
                return singletonMap;
            }
        }
        return map;
    }

    /**
     * Example: 2 gives 3, and 3 gives (3 / 0.75) + 1 = 5; a negative size is returned unchanged,
     * and 1073741824 or more gives Integer.MAX_VALUE.
     */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize >= 0) {
            if (expectedSize < 3) {
                return expectedSize + 1;
            }
            if (expectedSize < 1073741824) {
                return (int) ((expectedSize / 0.75f) + 1.0f);
            }
            return Integer.MAX_VALUE;
        }
        return expectedSize;
    }

    public static Map mapOf(ValuePair... pairs) {
        Map map;
        // Unlike toMap, a single pair still produces a LinkedHashMap rather than a singleton map.
        if (pairs.length > 0) {
            map = new LinkedHashMap(mapCapacity(pairs.length));
            for (ValuePair pair : pairs) {
                map.put(pair.first, pair.second);
            }
        } else {
            map = kotlin.collections.MapsKt.emptyMap();
        }
        return map;
    }

    public static final Map toSingletonMap(LinkedHashMap map) {
        ObdUtils.checkParameterNotNull(map, "<this>");
        // Only the first entry is kept; an empty map makes next() throw NoSuchElementException.
        Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
        Map singletonMap = Collections.singletonMap(entry.getKey(), entry.getValue());
        ObdUtils.checkNotNullExpression(singletonMap, "with(...)");
        return singletonMap;
    }
}

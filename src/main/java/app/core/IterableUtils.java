/*
 * Copies a Kotlin sequence into a list in one pass: no elements returns the shared EmptyList, a
 * single element goes to AccessService.listOf, and two or more fill a new ArrayList in iteration
 * order.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.EmptyList;
import kotlin.sequences.Sequence;

public abstract class IterableUtils extends ProAccessActivityBase {
	public static List toList(Sequence source) {
		Iterator iterator = source.iterator();
		if (!iterator.hasNext()) {
			return EmptyList.INSTANCE;
		}
		Object next = iterator.next();
		if (!iterator.hasNext()) {
			return AccessService.listOf(next);
		}
		ArrayList arrayList = new ArrayList();
		arrayList.add(next);
		while (iterator.hasNext()) {
			arrayList.add(iterator.next());
		}
		return arrayList;
	}
}

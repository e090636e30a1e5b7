/*
 * Compares Comparable values in natural order when order is 0 and in reversed order for any other
 * value, passing both through ObdUtils.checkParameterNotNull first. ASCENDING and DESCENDING are
 * shared instances, and reversed hands back the opposite one instead of wrapping this comparator.
 */
package app.core;

import java.util.Comparator;

public final class OrderComparator implements Comparator {
	public final int order;
	public static final OrderComparator ASCENDING = new OrderComparator(0);
	public static final OrderComparator DESCENDING = new OrderComparator(1);

	public OrderComparator(int order) {
		this.order = order;
	}

	@Override
	public final Comparator reversed() {
		switch (this.order) {
			case 0: {
				return DESCENDING;
			}
			default: {
				return ASCENDING;
			}
		}
	}

	@Override
	public final int compare(Object t, Object t2) {
		switch (this.order) {
			case 0: {
				Comparable comparable = (Comparable) t;
				Comparable comparable2 = (Comparable) t2;
				ObdUtils.checkParameterNotNull(comparable, "a");
				ObdUtils.checkParameterNotNull(comparable2, "b");
				return comparable.compareTo(comparable2);
			}
			default: {
				Comparable comparable3 = (Comparable) t;
				Comparable comparable4 = (Comparable) t2;
				ObdUtils.checkParameterNotNull(comparable3, "a");
				ObdUtils.checkParameterNotNull(comparable4, "b");
				// Swapped operands invert the result: compare(1, 2) is negative in order 0 but
				// positive here.
				return comparable4.compareTo(comparable3);
			}
		}
	}
}

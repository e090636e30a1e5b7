/*
 * Immutable set whose one element is the NavigationTemplate class object. Membership, hashing,
 * iteration, copying and text form all work from that single stored value.
 */
package app.core;

import androidx.car.app.navigation.model.NavigationTemplate;

import java.util.Iterator;

public final class SingleClassSet extends ImmutableSet {
    public final transient Class templateClass = NavigationTemplate.class;

    @Override
    public final int copyIntoArray(Object[] objArr) {
        // Fills only slot zero, so the caller's array must have at least one slot; 1 is returned
        // after that write.
        objArr[0] = this.templateClass;
        return 1;
    }

    @Override
    public final boolean contains(Object obj) {
        return this.templateClass.equals(obj);
    }

    @Override
    public final int hashCode() {
        // Equal to the one element's hash, as the Set contract requires for a single-element set.
        return this.templateClass.hashCode();
    }

    @Override
    public final Iterator iterator() {
        return new SingleValueIterator(this.templateClass);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String toString() {
        String string = this.templateClass.toString();
        // Capacity is the class text plus two for the enclosing brackets.
        StringBuilder sb = new StringBuilder(String.valueOf(string).length() + 2);
        sb.append('[');
        sb.append(string);
        sb.append(']');
        return sb.toString();
    }
}

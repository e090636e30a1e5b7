/*
 * Live Set view of an ArrayMap's keys: lookups, removals and clear go straight to the map, and map
 * changes show through. Adding keys is unsupported. Iteration and toArray walk the keys by index.
 */
package app.core;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class MapKeySet implements Set {

    public final ArrayMap map;

    public MapKeySet(ArrayMap arrayMap) {
        this.map = arrayMap;
    }

    @Override
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.map.containsAll(collection);
    }

    @Override
    public final boolean equals(Object obj) {
        ArrayMap arrayMap = this.map;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Set)) {
            return false;
        }
        Set set = (Set) obj;
        // The sets are equal when sizes match and the map holds every element of the other set. A
        // NullPointerException or ClassCastException from that check is treated as not equal.
        try {
            if (arrayMap.size == set.size() && arrayMap.containsAll(set)) {
                return true;
            }
        } catch (NullPointerException | ClassCastException unused) {
        }
        return false;
    }

    @Override
    public final int hashCode() {
        ArrayMapBase arrayMapBase = this.map;
        int i = arrayMapBase.size;
        // Sums the hash codes of all keys, with null counting as 0, matching the java.util.Set
        // hashCode contract so equal sets hash alike.
        int i2 = 0;
        while (true) {
            i--;
            if (i < 0) {
                return i2;
            }
            Object objF = arrayMapBase.keyAt(i);
            i2 += objF == null ? 0 : objF.hashCode();
        }
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new ArrayMapIterator(this.map, 0);
    }

    @Override
    public final boolean remove(Object obj) {
        ArrayMapBase arrayMapBase = this.map;
        int iD = arrayMapBase.indexOfKey(obj);
        if (iD < 0) {
            return false;
        }
        arrayMapBase.removeAt(iD);
        return true;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        return this.map.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        ArrayMapBase arrayMapBase = this.map;
        int i = arrayMapBase.size;
        boolean z = false;
        // Walks indices downward, so each removal happens at or above the indices still to be
        // checked.
        for (int i2 = i - 1; i2 >= 0; i2--) {
            if (!collection.contains(arrayMapBase.keyAt(i2))) {
                arrayMapBase.removeAt(i2);
                z = true;
            }
        }
        // Reports a change when the size dropped or any key was removed.
        return i != arrayMapBase.size ? true : z;
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final Object[] toArray() {
        ArrayMapBase arrayMapBase = this.map;
        int i = arrayMapBase.size;
        Object[] objArr = new Object[i];
        for (int i2 = 0; i2 < i; i2++) {
            objArr[i2] = arrayMapBase.keyAt(i2);
        }
        return objArr;
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        ArrayMapBase arrayMapBase = this.map;
        int i = arrayMapBase.size;
        // An array too small for all keys is replaced by a new one of the same component type;
        // otherwise the caller's array is filled in place.
        if (objArr.length < i) {
            objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), i);
        }
        for (int i2 = 0; i2 < i; i2++) {
            objArr[i2] = arrayMapBase.keyAt(i2);
        }
        // When the array has room to spare, the slot after the last key is set to null, as
        // Collection.toArray requires.
        if (objArr.length > i) {
            objArr[i] = null;
        }
        return objArr;
    }
}

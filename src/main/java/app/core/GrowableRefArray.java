/*
 * Holds object references by index in an AtomicReferenceArray that grows when a write lands past
 * its end. Reads past the end return null. A write past the end copies the existing slots into a
 * larger array and replaces the volatile reference.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Расширение при записи (copy-on-grow): при индексе ≥ длины — новый массив в 2× длины (или под индекс+1)
 * и volatile-замена ссылки после копии текущих слотов.
 */
public final class GrowableRefArray {

    private volatile AtomicReferenceArray<Object> array;

    public GrowableRefArray(int initialCapacity) {
        this.array = new AtomicReferenceArray<>(initialCapacity);
    }

    public final int size() {
        AtomicReferenceArray<Object> a = array;
        return a.length();
    }

    public final Object getSlot(int index) {
        AtomicReferenceArray<Object> a = array;
        if (index < a.length()) {
            return a.get(index);
        }
        // An index past the end reads as null, the same as an unset slot.
        return null;
    }

    public final void setSlot(int index, Object value) {
        AtomicReferenceArray<Object> a = array;
        int len = a.length();

        // A negative index passes this check and makes the atomic array throw.
        if (index < len) {
            a.set(index, value);
            return;
        }

        // The new size is twice the old length, or index+1 if that is larger. With len 4, index 5
        // gives 8 and index 10 gives 11.
        int newCapacity = (index + 1 < len * 2) ? len * 2 : index + 1;
        AtomicReferenceArray<Object> newArray = new AtomicReferenceArray<>(newCapacity);
        for (int i = 0; i < len; i++) {
            newArray.set(i, a.get(i));
        }
        newArray.set(index, value);
        array = newArray;
    }
}

/*
 * Abstract base whose fields are read differently by different methods. As an iterator over a
 * Mode01Spec in collection, it uses cursor, lastReturned and expectedModCount. As a view-tag
 * setter, it uses cursor as the tag key, collection as the value's Class and lastReturned as the
 * minimum SDK level. As a short reader, it reads from a ByteBuffer in collection at base offset
 * lastReturned. Each method casts collection to the type it expects, so an instance supports only
 * the methods that match how its fields were filled.
 */
package app.core;

import android.os.Build;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

public abstract class ViewTagIterator {
    public Object collection;
    public int cursor;
    public int expectedModCount;
    public int lastReturned;

    public abstract Object getViewTag(View v);

    public abstract boolean isValueChanged(Object obj, Object obj2);

    public abstract void setViewTag(View v, Object obj);

    /**
     * Advances cursor past entries whose state is negative. It stops at the first non-negative
     * entry or at size.
     */
    public void skipInvalidEntries() {
        int i = this.cursor;
        while (i < ((Mode01Spec) this.collection).size && ((Mode01Spec) this.collection).states[i] < 0) {
            i++;
            this.cursor = i;
        }
    }

    public ViewTagIterator() {
        // The no-argument constructor creates the shared TagRegistry on first use. The int
        // constructor skips this.
        if (TagRegistry.instance == null) {
            TagRegistry.instance = new TagRegistry();
        }
    }

    public ViewTagIterator(int i) {
    }

    public void applyViewTag(View view, Object value) {
        // At or above the SDK level held in lastReturned, the subclass's setViewTag does all the
        // work.
        if (Build.VERSION.SDK_INT >= lastReturned) {
            setViewTag(view, value);
            return;
        }
        Object tagValue = null;
        if (Build.VERSION.SDK_INT >= lastReturned) {
            tagValue = getViewTag(view);
        } else {
            // Below that level, the current tag under key cursor counts only if it is an instance
            // of the Class in collection. Otherwise it is treated as null.
            Object temp = view.getTag(cursor);
            if (((Class) collection).isInstance(temp)) {
                tagValue = temp;
            }
        }
        // Only a changed value touches the view. It installs an accessibility delegate base,
        // wrapping any existing delegate, stores the tag and passes expectedModCount to
        // setAccessibilityFlag.
        if (isValueChanged(tagValue, value)) {
            View.AccessibilityDelegate accDelegate = ViewInsetsUtil.getDelegate(view);
            AccessibilityDelegateBase delegateBase = accDelegate == null ? null
                    : accDelegate instanceof DelegateAdapter
                            ? ((DelegateAdapter) accDelegate).base : new AccessibilityDelegateBase(accDelegate);
            ViewInsetsUtil.setDelegate(view, (delegateBase == null) ? new AccessibilityDelegateBase()
                    : delegateBase);
            view.setTag(cursor, value);
            ViewInsetsUtil.setAccessibilityFlag(view, expectedModCount);
        }
    }

    public int readShort(int offset) {
        // Reads a short at lastReturned + offset only for offsets below expectedModCount. With
        // expectedModCount 4, offset 4 returns 0.
        return offset < expectedModCount ? (int) ((ByteBuffer) collection).getShort(lastReturned + offset) : 0;
    }

    public void checkForComodification() {
        // A structural change made to the collection outside this iterator changes modCount, so
        // this check throws.
        if (((Mode01Spec) collection).modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    public boolean hasNext() {
        return cursor < ((Mode01Spec) collection).size;
    }

    public void remove() {
        checkForComodification();
        // lastReturned of −1 means nothing is pending removal, so two remove calls with no next
        // between them throw.
        if (lastReturned == -1) {
            throw new IllegalStateException("Call next() before removing element from the iterator.");
        }
        Mode01Spec collection = (Mode01Spec) (this.collection);
        collection.checkForComodification();
        collection.removeAt(lastReturned);
        lastReturned = -1;
        // This removal changes modCount itself. Resyncing expectedModCount stops the next check
        // from failing.
        expectedModCount = collection.modCount;
    }
}

/*
 * Reads, writes and compares one accessibility property of a view, chosen by mode: 0 is
 * screen-reader focusability, 1 the pane title, 2 the state description, and any other value
 * heading status. The Boolean modes treat null as false when deciding whether a value changed, and
 * the text modes compare contents rather than identity.
 */
package app.core;

import android.text.TextUtils;
import android.view.View;

public final class ViewStateProperty extends ViewTagIterator {
    public final int mode;

    public ViewStateProperty(int cursor, Class collection, int expectedModCount, int lastReturned, int mode) {
        super(0);
        this.mode = mode;
        this.cursor = cursor;
        this.collection = collection;
        this.expectedModCount = expectedModCount;
        this.lastReturned = lastReturned;
    }

    @Override
    public final Object getViewTag(View view) {
        switch (this.mode) {
            case 0:
                return view.isScreenReaderFocusable();
            case 1:
                return view.getAccessibilityPaneTitle();
            case 2:
                return view.getStateDescription();
            default:
                return view.isAccessibilityHeading();
        }
    }

    @Override
    public final void setViewTag(View view, Object obj) {
        switch (this.mode) {
            case 0:
                // obj must be a Boolean for mode 0 and the default mode, and a CharSequence for
                // modes 1 and 2, or the cast throws. Unboxing a null Boolean throws a
                // NullPointerException.
                view.setScreenReaderFocusable((Boolean) obj);
                return;
            case 1:
                view.setAccessibilityPaneTitle((CharSequence) obj);
                return;
            case 2:
                view.setStateDescription((CharSequence) obj);
                return;
            default:
                view.setAccessibilityHeading((Boolean) obj);
                return;
        }
    }

    @Override
    public final boolean isValueChanged(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                Boolean bool = (Boolean) obj;
                Boolean bool2 = (Boolean) obj2;
                // null and false count as equal, so a change from null to false reports no change
                // while null to true reports one.
                boolean firstFlag = bool != null && bool.booleanValue();
                boolean secondFlag = bool2 != null && bool2.booleanValue();
                if (firstFlag == secondFlag) {
                    return false;
                }
                return true;
            }
            case 1:
                // TextUtils.equals compares contents and treats two nulls as equal, so "a" against
                // a new "a" reports no change.
                if (!TextUtils.equals((CharSequence) obj, (CharSequence) obj2)) {
                    return true;
                }
                return false;
            case 2:
                if (!TextUtils.equals((CharSequence) obj, (CharSequence) obj2)) {
                    return true;
                }
                return false;
            default: {
                Boolean bool3 = (Boolean) obj;
                Boolean bool4 = (Boolean) obj2;
                boolean firstFlag = bool3 != null && bool3.booleanValue();
                boolean secondFlag = bool4 != null && bool4.booleanValue();
                if (firstFlag == secondFlag) {
                    return false;
                }
                return true;
            }
        }
    }
}

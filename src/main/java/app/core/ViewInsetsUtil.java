package app.core;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.Field;

/** The ViewCompat pieces that androidx.core keeps package-private: accessibility delegate and state, unhandled keys. */
public final class ViewInsetsUtil {
    private static Field delegateField;
    private static boolean delegateFieldFailed;

    private ViewInsetsUtil() {
    }

    /** The platform delegate the view holds; below API 29 it is read from View.mAccessibilityDelegate. */
    public static View.AccessibilityDelegate getDelegate(View view) {
        if (Build.VERSION.SDK_INT >= 29) {
            return view.getAccessibilityDelegate();
        }
        if (delegateFieldFailed) {
            return null;
        }
        try {
            if (delegateField == null) {
                delegateField = View.class.getDeclaredField("mAccessibilityDelegate");
                delegateField.setAccessible(true);
            }
            Object delegate = delegateField.get(view);
            return delegate instanceof View.AccessibilityDelegate ? (View.AccessibilityDelegate) delegate : null;
        } catch (Throwable t) {
            delegateFieldFailed = true;
            return null;
        }
    }

    public static void setDelegate(View view, AccessibilityDelegateBase delegate) {
        view.setAccessibilityDelegate(delegate == null ? null : delegate.bridge);
    }

    /**
     * Tells accessibility services that a property of view changed (changeType is an
     * AccessibilityEvent.CONTENT_CHANGE_TYPE_*): a live region or a shown pane sends the event itself,
     * other views notify their parent.
     */
    public static void setAccessibilityFlag(View view, int changeType) {
        AccessibilityManager manager =
                (AccessibilityManager) view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null || !manager.isEnabled()) {
            return;
        }
        CharSequence paneTitle = view.getAccessibilityPaneTitle();
        boolean visiblePane = paneTitle != null && view.isShown() && view.getWindowVisibility() == View.VISIBLE;
        if (view.getAccessibilityLiveRegion() != View.ACCESSIBILITY_LIVE_REGION_NONE || visiblePane) {
            AccessibilityEvent event = AccessibilityEvent.obtain();
            event.setEventType(visiblePane ? AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                    : AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
            event.setContentChangeTypes(changeType);
            if (visiblePane) {
                event.getText().add(paneTitle);
            }
            view.sendAccessibilityEventUnchecked(event);
        } else if (view.getParent() != null) {
            try {
                view.getParent().notifySubtreeAccessibilityStateChanged(view, view, changeType);
            } catch (AbstractMethodError ignored) {
            }
        }
    }

    /**
     * ViewCompat.dispatchUnhandledKeyEventBeforeCallback: offers event to the unhandled-key
     * listeners in root's tree. Nothing in this app registers one (tag_unhandled_key_listeners), so
     * no view consumes the event and the caller goes on with its own dispatch.
     */
    public static boolean dispatchUnhandled(View root, KeyEvent event) {
        return false;
    }
}

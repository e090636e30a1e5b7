package app.core;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/** Accessibility actions of a view (ViewCompat's action helpers), as the ViewPager2 page actions use them. */
public final class ViewAccessibility {
    private ViewAccessibility() {
    }

    public static void removeAction(View view, int actionId) {
        ViewCompat.removeAccessibilityAction(view, actionId);
    }

    /** Tells the accessibility services that the view's state changed, when any is listening. */
    public static void notifyStateChanged(View view, int changeType) {
        AccessibilityManager manager = (AccessibilityManager) view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager != null && manager.isEnabled() && view.getParent() != null) {
            view.getParent().notifySubtreeAccessibilityStateChanged(view, view, changeType);
        }
    }

    /** Makes command the handler of action on view, replacing any handler it had. */
    public static void replaceAction(View view, NodeAction action, PageActionCommand command) {
        ViewCompat.replaceAccessibilityAction(view,
                new AccessibilityNodeInfoCompat.AccessibilityActionCompat(action.action.getId(), null), null, command);
    }
}

/*
 * Bridges framework accessibility callbacks to an AccessibilityDelegateBase, so the view's
 * accessibility behaviour is set by base rather than by this class. Event and action calls pass
 * through unchanged; node-info setup is the one call whose argument is converted first.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * The platform delegate set on a view; it passes the view's accessibility calls to base.
 */
public final class DelegateAdapter extends View.AccessibilityDelegate {
    public final AccessibilityDelegateBase base;

    public DelegateAdapter(AccessibilityDelegateBase base) {
        this.base = base;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        this.base.onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        this.base.onPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        // The platform node info is wrapped in a NodeInfoCompat because base's method takes that
        // type, not AccessibilityNodeInfo.
        this.base.onInitializeAccessibilityNodeInfo(host, new NodeInfoCompat(info));
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Base's boolean goes back to the framework unchanged as whether the action was handled.
        return this.base.performAccessibilityAction(host, action, args);
    }
}

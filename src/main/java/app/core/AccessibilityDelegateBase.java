/*
 * Forwards each accessibility callback of a view to a platform View.AccessibilityDelegate, by
 * default one plain shared instance, so a subclass changes behaviour by overriding just the
 * callbacks it needs and calling super for the rest. Both fields are final and set once in the
 * constructor.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Accessibility delegate of a view (AccessibilityDelegateCompat). Each call goes to
 * originalDelegate unless a subclass handles it; bridge is what the view itself holds.
 */
public class AccessibilityDelegateBase {
    /**
     * One shared plain platform delegate serves every instance built with the no-argument
     * constructor.
     */
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();

    public final View.AccessibilityDelegate originalDelegate;
    public final DelegateAdapter bridge;

    public AccessibilityDelegateBase() {
        this(DEFAULT_DELEGATE);
    }

    public AccessibilityDelegateBase(View.AccessibilityDelegate originalDelegate) {
        this.originalDelegate = originalDelegate;
        // Built last, after originalDelegate is assigned, so this object is fully set up before
        // DelegateAdapter receives it.
        this.bridge = new DelegateAdapter(this);
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        this.originalDelegate.onInitializeAccessibilityEvent(host, event);
    }

    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        this.originalDelegate.onPopulateAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, NodeInfoCompat info) {
        // The compat wrapper is unwrapped to its platform nodeInfo, because the platform delegate
        // only accepts an AccessibilityNodeInfo.
        this.originalDelegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return this.originalDelegate.performAccessibilityAction(host, action, args);
    }
}

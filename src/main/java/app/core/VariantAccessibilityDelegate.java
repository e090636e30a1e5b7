/*
 * Adjusts what accessibility services see, with the behavior picked by the variant code passed at
 * construction. For node info, variants 0 to 3 let originalDelegate fill the node and then trim
 * it: 0 unlinks the parent when the view is not important for accessibility, 1 and 3 drop
 * collection info, and 2 clears scrollable. Variant 4 makes a NestedScrollView appear as a
 * ScrollView: it reports scroll state in events, adds scroll actions to its node and performs
 * page-sized scrolls. The node-info default branch also runs for any code outside 0 to 3 and
 * assumes the view is a NestedScrollView. Every scroll decision relies on scrollRange.
 */
package app.core;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class VariantAccessibilityDelegate extends AccessibilityDelegateBase {
    /**
     * Codes 0 to 3 choose a node-info trim; 4 turns on the NestedScrollView handling in all three
     * overrides.
     */
    public final int variant;

    public VariantAccessibilityDelegate(int i) {
        this.variant = i;
    }

    /** NestedScrollView's scroll range: its child's height with margins beyond the padded viewport. */
    private static int scrollRange(NestedScrollView v) {
        // No child means nothing to scroll, and a child shorter than the viewport clamps to 0.
        // Example: height 1000, padding 20 and 20, child 1500 with margins 10 and 10 gives 1520 -
        // 960 = 560. The cast below requires the child to carry MarginLayoutParams.
        if (v.getChildCount() == 0) return 0;
        View child = v.getChildAt(0);
        android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int viewport = v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
        return Math.max(0, child.getHeight() + lp.topMargin + lp.bottomMargin - viewport);
    }

    @Override // app.core.AccessibilityDelegateBase
    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        switch (this.variant) {
            case 4:
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                NestedScrollView nestedScrollView = (NestedScrollView) view;
                accessibilityEvent.setClassName(ScrollView.class.getName());
                // The event is scrollable only when the content exceeds the viewport, and its max
                // scroll Y is the same range the node's actions are based on.
                accessibilityEvent.setScrollable(scrollRange(nestedScrollView) > 0);
                accessibilityEvent.setScrollX(nestedScrollView.getScrollX());
                accessibilityEvent.setScrollY(nestedScrollView.getScrollY());
                accessibilityEvent.setMaxScrollX(nestedScrollView.getScrollX());
                accessibilityEvent.setMaxScrollY(scrollRange(nestedScrollView));
                return;
            default:
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                return;
        }
    }

    @Override // app.core.AccessibilityDelegateBase
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoCompat nodeInfoCompat) {
        switch (this.variant) {
            case 0:
                // Each trim variant first lets originalDelegate fill the node and changes it only
                // afterwards.
                this.originalDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfoCompat.nodeInfo);
                int importance = view.getImportantForAccessibility();
                // Only views marked NO or NO_HIDE_DESCENDANTS lose their parent link; other
                // importance values keep the node as filled.
                if (importance != View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS && importance != View.IMPORTANT_FOR_ACCESSIBILITY_NO) {
                    return;
                }
                nodeInfoCompat.nodeInfo.setParent(null);
                return;
            case 1:
                this.originalDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfoCompat.nodeInfo);
                nodeInfoCompat.nodeInfo.setCollectionInfo(null);
                return;
            case 2:
                this.originalDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfoCompat.nodeInfo);
                nodeInfoCompat.nodeInfo.setScrollable(false);
                return;
            case 3:
                this.originalDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfoCompat.nodeInfo);
                nodeInfoCompat.nodeInfo.setCollectionInfo(null);
                return;
            default:
                this.originalDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfoCompat.nodeInfo);
                NestedScrollView nestedScrollView = (NestedScrollView) view;
                // Actions are added only when the view is enabled and has a positive range.
                // Backward and up are added when scrollY > 0, forward and down when scrollY <
                // range. With range 560, scrollY 0 gives only forward and down, and scrollY 560
                // gives only backward and up.
                nodeInfoCompat.setClassName(ScrollView.class.getName());
                if (nestedScrollView.isEnabled()) {
                    int scrollRange = scrollRange(nestedScrollView);
                    if (scrollRange > 0) {
                        nodeInfoCompat.nodeInfo.setScrollable(true);
                        if (nestedScrollView.getScrollY() > 0) {
                            nodeInfoCompat.addAction(NodeAction.SCROLL_BACKWARD);
                            nodeInfoCompat.addAction(NodeAction.SCROLL_UP);
                        }
                        if (nestedScrollView.getScrollY() < scrollRange) {
                            nodeInfoCompat.addAction(NodeAction.SCROLL_FORWARD);
                            nodeInfoCompat.addAction(NodeAction.SCROLL_DOWN);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override // app.core.AccessibilityDelegateBase
    public boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        switch (this.variant) {
            case 4:
                // The base handler gets the first chance, and the custom scrolling runs only when
                // it declines the action.
                if (super.performAccessibilityAction(view, i, bundle)) {
                    return true;
                }
                NestedScrollView nestedScrollView = (NestedScrollView) view;
                if (!nestedScrollView.isEnabled()) {
                    return false;
                }
                int height = nestedScrollView.getHeight();
                Rect rect = new Rect();
                // The visible height replaces getHeight only when the view is untransformed and at
                // least partly on screen, so a clipped view pages by the part that is shown.
                if (nestedScrollView.getMatrix().isIdentity() && nestedScrollView.getGlobalVisibleRect(rect)) {
                    height = rect.height();
                }
                // 4096 is ACTION_SCROLL_FORWARD and 8192 is ACTION_SCROLL_BACKWARD. Forward and
                // scroll-down fall through to the downward page below, backward and scroll-up page
                // upward, and any other action returns false.
                if (i != 4096) {
                    if (i == 8192 || i == android.R.id.accessibilityActionScrollUp) {
                        int paddingBottom = (height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop();
                        // Pages up by the height minus padding, stopping at 0. Example: height
                        // 960, padding 20 and 20, scrollY 300 gives a page of 920 and target
                        // max(300 - 920, 0) = 0, a scroll of -300. Returns false when already at
                        // the top.
                        int max = Math.max(nestedScrollView.getScrollY() - paddingBottom, 0);
                        if (max == nestedScrollView.getScrollY()) {
                            return false;
                        }
                        // The x delta of 0 - scrollX also returns the view to x = 0 while
                        // scrolling vertically.
                        nestedScrollView.smoothScrollBy(0 - nestedScrollView.getScrollX(), max - nestedScrollView.getScrollY());
                        return true;
                    } else if (i != android.R.id.accessibilityActionScrollDown) {
                        return false;
                    }
                }
                int paddingBottom2 = (height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop();
                // Pages down by the same amount, capped at scrollRange. Example: scrollY 0, page
                // 920, range 560 gives target 560. Returns false when already at the end.
                int min = Math.min(nestedScrollView.getScrollY() + paddingBottom2, scrollRange(nestedScrollView));
                if (min == nestedScrollView.getScrollY()) {
                    return false;
                }
                nestedScrollView.smoothScrollBy(0 - nestedScrollView.getScrollX(), min - nestedScrollView.getScrollY());
                return true;
            default:
                return super.performAccessibilityAction(view, i, bundle);
        }
    }
}

/*
 * Margin layout parameters for a child view, plus a bounds rectangle, visibility and animation
 * flags and an anchor. Every constructor starts with an empty rectangle, visible, not animating,
 * and a null anchor.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ChildLayoutParams extends ViewGroup.MarginLayoutParams {
	public final Rect bounds;
	public boolean isVisible;
	public Anchor anchor;
	public boolean isAnimating;

	public ChildLayoutParams(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.bounds = new Rect();
		this.isVisible = true;
		this.isAnimating = false;
	}

	public ChildLayoutParams(int matchParent, int matchParent2) {
		super(matchParent, matchParent2);
		this.bounds = new Rect();
		this.isVisible = true;
		this.isAnimating = false;
	}

	public ChildLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
		super(marginLayoutParams);
		this.bounds = new Rect();
		this.isVisible = true;
		this.isAnimating = false;
	}

	public ChildLayoutParams(ViewGroup.LayoutParams layoutParams) {
		super(layoutParams);
		this.bounds = new Rect();
		this.isVisible = true;
		this.isAnimating = false;
	}

	public ChildLayoutParams(ChildLayoutParams childLayoutParams) {
		// The cast selects the plain LayoutParams base constructor, which copies width and height;
		// bounds, visibility, anchor and animation state start at defaults rather than the
		// source's values.
		super((ViewGroup.LayoutParams) childLayoutParams);
		this.bounds = new Rect();
		this.isVisible = true;
		this.isAnimating = false;
	}
}

/*
 * Keeps a barrier's type and stores its margin and gone-widget settings on a separate widget
 * object; updateWidget turns the direction-relative types into absolute ones. The barrierWidget
 * field must be assigned before any margin or gone-widget accessor runs, because each one reads or
 * writes through it.
 */
package app.core;

import android.content.Context;

public final class Barrier extends ConstraintHelper {
	public int barrierType;
	public ConstraintWidgetImpl barrierWidget;
	public int resolvedType;

	public Barrier(Context context) {
		super(context);
	}

	public boolean getAllowsGoneWidget() {
		return barrierWidget.allowsGoneWidget;
	}

	public int getMargin() {
		return barrierWidget.margin;
	}

	public int getType() {
		return barrierType;
	}

	// Maps types 5 and 6 to 0 or 1 depending on the layout direction
	@Override
	public final void updateWidget(ConstraintWidget widget, boolean isRtl) {
		// Any type other than 5 and 6 passes through unchanged.
		resolvedType = barrierType;
		if (isRtl) {
			if (barrierType == 5) {
				resolvedType = 1;
			} else if (barrierType == 6) {
				resolvedType = 0;
			}
		} else {
			if (barrierType == 5) {
				resolvedType = 0;
			} else if (barrierType == 6) {
				resolvedType = 1;
			}
		}
		// Widgets of any other class get no resolved type, and only this barrier's own field is
		// updated.
		if (widget instanceof ConstraintWidgetImpl) {
			((ConstraintWidgetImpl) widget).resolvedType = resolvedType;
		}
	}

	public void setAllowsGoneWidget(boolean allowsGoneWidget) {
		barrierWidget.allowsGoneWidget = allowsGoneWidget;
	}

	// Takes the margin in dp and stores it in pixels
	public void setDpMargin(int margin) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 gives
		// 26.25 + 0.5 = 26.75, stored as 26.
		final int px = (int) (margin * getResources().getDisplayMetrics().density + 0.5f);
		barrierWidget.margin = px;
	}

	public void setMargin(int margin) {
		barrierWidget.margin = margin;
	}

	public void setType(int barrierType) {
		this.barrierType = barrierType;
	}
}

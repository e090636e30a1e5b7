/*
 * Copies a TextView's text direction heuristic into a StaticLayout builder, and reports horizontal
 * scrollability straight from the view's own getter.
 */
package app.core;

import android.text.StaticLayout;
import android.widget.TextView;

public final class StaticLayoutDirectionImpl extends TextViewCompatImpl {
	@Override
	public void applyTextDirection(StaticLayout.Builder builder, TextView textView) {
		builder.setTextDirection(textView.getTextDirectionHeuristic());
	}

	@Override
	public boolean isHorizontallyScrollable(TextView textView) {
		return textView.isHorizontallyScrollable();
	}
}

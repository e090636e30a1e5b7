/*
 * Sets a view's tooltip text through View.setTooltipText.
 */
package app.core;

import android.view.View;

public abstract class TooltipHelper {
	public static void setTooltipText(View view, CharSequence charSequence) {
		view.setTooltipText(charSequence);
	}
}

/*
 * Styles a calendar cell's TextView with an oval background tinted by one ColorStateList and text
 * coloured by another.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/** Look of one calendar cell (CalendarItemStyle): an oval background and a text colour. */
public final class ItemStyle {
    public final ColorStateList backgroundColor;
    public final ColorStateList textColor;

    public ItemStyle(ColorStateList backgroundColor, ColorStateList textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public final void styleItem(TextView item) {
        // A fresh drawable per call keeps cells from sharing one background whose state would
        // change for all of them.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(this.backgroundColor);
        item.setBackground(background);
        item.setTextColor(this.textColor);
    }
}

/*
 * Holds one year cell's TextView, which is also Anchor's item view.
 */
package app.core;

import android.widget.TextView;

/** A year cell of YearAdapter. */
public final class YearViewHolder extends Anchor {
    public final TextView textView;

    public YearViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}

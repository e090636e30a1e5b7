package app.core;

import android.view.View;
import android.widget.TextView;

/** Start part of a text field (StartCompoundLayout): the prefix text and the start icon. */
public final class PrefixLayout {
    public final TextView prefixView;
    public final View startIconView;

    public PrefixLayout(TextView prefixView, View startIconView) {
        this.prefixView = prefixView;
        this.startIconView = startIconView;
    }
}

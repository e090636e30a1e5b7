package app.core;

import android.content.Context;
import android.view.View;

/** A view that configures a helper widget of the layout rather than drawing (ConstraintHelper). */
public abstract class ConstraintHelper extends View {
    public ConstraintHelper(Context context) {
        super(context);
    }

    /** Resolves the widget's start/end sides for the layout direction. */
    public abstract void updateWidget(ConstraintWidget widget, boolean isRtl);
}

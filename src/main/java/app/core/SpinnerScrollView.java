/*
 * Abstract horizontal scroll view that also receives adapter item selection callbacks, which
 * subclasses implement.
 */
package app.core;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

public abstract class SpinnerScrollView extends HorizontalScrollView implements AdapterView.OnItemSelectedListener {
    protected SpinnerScrollView(Context context) {
        super(context);
    }
}

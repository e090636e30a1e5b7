package app.core;

import android.text.StaticLayout;
import android.widget.TextView;

/** AppCompat's auto-size helper Impl: the API-level parts of measuring a TextView's text. */
public abstract class TextViewCompatImpl {
    public abstract void applyTextDirection(StaticLayout.Builder builder, TextView textView);

    public abstract boolean isHorizontallyScrollable(TextView textView);
}

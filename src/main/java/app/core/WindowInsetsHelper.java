package app.core;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper {

    /**
     * Computes the view's system window insets from the given rect and writes them back into it.
     */
    public static void applySystemInsets(View view, Rect backup, Rect temp) {
        // WindowInsets.Builder and Insets need API 29 or later.
        WindowInsets build = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(backup)).build();
        // temp receives the part the view applies locally; backup is overwritten with the
        // remaining insets.
        Insets insets = view.computeSystemWindowInsets(build, temp).getSystemWindowInsets();
        backup.set(insets.left, insets.top, insets.right, insets.bottom);
    }
}

package app.core;

import android.view.View;
import android.view.WindowInsets;

import com.veltaria.app.R;

/** androidx.core ViewCompat's pre-API-30 insets dispatch to a view's compat insets-animation callback. */
public final class ViewCompatHelper {
    public static void dispatchLegacy(WindowInsets insets, View view) {
        View.OnApplyWindowInsetsListener callback =
                (View.OnApplyWindowInsetsListener) view.getTag(R.id.tag_window_insets_animation_callback);
        if (callback != null) {
            callback.onApplyWindowInsets(view, insets);
        }
    }
}

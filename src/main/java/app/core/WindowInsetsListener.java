package app.core;

import android.view.View;

/**
 * Applies window insets to a view and returns what is left for its children.
 */
public interface WindowInsetsListener {
    WindowInsetsHolder onApplyWindowInsets(View view, WindowInsetsHolder insets);
}

/*
 * Forwards each window-insets pass to a WindowInsetsListener through a WindowInsetsHolder wrapper
 * and returns the listener's result. From API 30 on the callback simply runs on each pass. Below
 * API 30 the insets are first dispatched the legacy way, and the last wrapper is remembered so
 * repeated insets can be detected.
 */
package app.core;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsApplier implements View.OnApplyWindowInsetsListener {
    public final WindowInsetsListener callback;
    /**
     * The last insets passed to the callback; they are compared only below API 30.
     */
    public WindowInsetsHolder lastInsets;
    public final View view;

    public WindowInsetsApplier(View view, WindowInsetsListener windowInsetsListener) {
        this.view = view;
        this.callback = windowInsetsListener;
        this.lastInsets = null;
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        WindowInsetsHolder windowInsetsHolderWrap = WindowInsetsHolder.wrap(view, windowInsets);
        int i = Build.VERSION.SDK_INT;
        WindowInsetsListener windowInsetsListener = this.callback;
        if (i < 30) {
            ViewCompatHelper.dispatchLegacy(windowInsets, this.view);
            // An unchanged pass still calls the callback but skips storing and requestApplyInsets,
            // so insets that match the previous pass do not trigger another request.
            if (windowInsetsHolderWrap.equals(this.lastInsets)) {
                return windowInsetsListener.onApplyWindowInsets(view, windowInsetsHolderWrap).toWindowInsets();
            }
        }
        this.lastInsets = windowInsetsHolderWrap;
        WindowInsetsHolder windowInsetsHolderOnApplyInsets = windowInsetsListener.onApplyWindowInsets(view, windowInsetsHolderWrap);
        if (i >= 30) {
            return windowInsetsHolderOnApplyInsets.toWindowInsets();
        }
        // Below API 30 insets are requested again after the callback has run, so the next pass sees
        // the updated visible insets.
        view.requestApplyInsets();
        return windowInsetsHolderOnApplyInsets.toWindowInsets();
    }
}

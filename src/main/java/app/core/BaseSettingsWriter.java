package app.core;

import android.view.WindowInsets;

/**
 * Builds window insets on a platform builder (target), one inset type at a time.
 */
public abstract class BaseSettingsWriter {
    public final WindowInsets.Builder target;

    public BaseSettingsWriter() {
        this.target = new WindowInsets.Builder();
    }

    /** Starts from a copy of insets. */
    public BaseSettingsWriter(WindowInsetsHolder insets) {
        WindowInsets platform = insets.toWindowInsets();
        this.target = platform != null ? new WindowInsets.Builder(platform) : new WindowInsets.Builder();
    }

    public abstract void writeValue(int type, EdgeInsets insets);
}

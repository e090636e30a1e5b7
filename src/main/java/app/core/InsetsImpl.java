package app.core;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

/**
 * The platform insets behind a WindowInsetsHolder, read through WindowInsetsCompat.
 */
public final class InsetsImpl {
    public final WindowInsets insets;
    public final WindowInsetsCompat compat;

    public InsetsImpl(WindowInsets insets) {
        this.insets = insets;
        this.compat = WindowInsetsCompat.toWindowInsetsCompat(insets);
    }

    public boolean isConsumed() {
        return this.compat.isConsumed();
    }

    /** Insets of the given WindowInsetsCompat.Type mask; 7 is the system bars. */
    public Insets getInsets(int typeMask) {
        return this.compat.getInsets(typeMask);
    }

    public Insets getSystemInsets() {
        return this.compat.getSystemWindowInsets();
    }

    public WindowInsetsHolder consumeSystemInsets() {
        return new WindowInsetsHolder(this.insets.consumeSystemWindowInsets());
    }
}

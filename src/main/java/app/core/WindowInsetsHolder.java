/*
 * Wraps platform WindowInsets in an InsetsImpl and reads each edge of the system insets through
 * it. Equality and hashing compare only the wrapped WindowInsets, so two holders over equal insets
 * are equal.
 */
package app.core;

import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

/**
 * The app's wrapper of a view's window insets (WindowInsetsCompat); impl answers the queries.
 */
public final class WindowInsetsHolder {
    public final InsetsImpl impl;

    public WindowInsetsHolder(WindowInsets insets) {
        this.impl = new InsetsImpl(insets);
    }

    /**
     * The view argument is not used; the result depends only on insets.
     */
    public static WindowInsetsHolder wrap(View view, WindowInsets insets) {
        return new WindowInsetsHolder(insets);
    }

    /**
     * Each edge getter asks impl for the system insets again on every call.
     */
    public int getLeftInset() {
        return this.impl.getSystemInsets().left;
    }

    public int getTopInset() {
        return this.impl.getSystemInsets().top;
    }

    public int getRightInset() {
        return this.impl.getSystemInsets().right;
    }

    public int getBottomInset() {
        return this.impl.getSystemInsets().bottom;
    }

    public WindowInsets toWindowInsets() {
        return this.impl.insets;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof WindowInsetsHolder
                && Objects.equals(this.impl.insets, ((WindowInsetsHolder) obj).impl.insets);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.impl.insets);
    }
}

package app.core;

import android.view.View;

/** Focus listener of the clear-text icon and its field: shows or hides the icon to match. */
public final class EndIconFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final ClearTextEndIconDelegate delegate;

    public EndIconFocusListener(int kind, ClearTextEndIconDelegate delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        this.delegate.animateVisibility(this.delegate.shouldShowEndIcon());
    }
}

/*
 * Text watcher that forwards edits of an end-icon field to the layout's current icon delegate,
 * calling onEditTextAttached before each change and afterTextChanged after it.
 */
package app.core;

import android.text.Editable;

import com.google.android.material.internal.TextWatcherAdapter;

public final class InputWatcher extends TextWatcherAdapter {
    public final EndIconLayout controller;

    public InputWatcher(EndIconLayout controller) {
        this.controller = controller;
    }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.controller.getIconDelegate().onEditTextAttached();
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.controller.getIconDelegate().afterTextChanged();
    }
}

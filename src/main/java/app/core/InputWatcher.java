package app.core;

import android.text.Editable;

/**
 * Forwards edits to the icon delegate, fetched anew on each call so a swapped delegate gets the
 * events.
 */
public final class InputWatcher extends SimpleTextWatcher {
    public final IconLayout controller;

    public InputWatcher(IconLayout controller) {
        this.controller = controller;
    }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.controller.getIconDelegate().onEditTextAttached();
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.controller.getIconDelegate().afterEditTextChanged();
    }
}

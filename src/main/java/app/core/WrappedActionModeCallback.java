/*
 * Forwards all four ActionMode.Callback calls unchanged to delegate and returns its results, so
 * the action mode behaves as the delegate decides.
 */
package app.core;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Text-selection action-mode callback of a TextView on API 27 and lower; every call goes to the
 * wrapped delegate.
 */
public final class WrappedActionModeCallback implements ActionMode.Callback {
    public final ActionMode.Callback delegate;
    public final TextView textView;

    public WrappedActionModeCallback(ActionMode.Callback delegate, TextView textView) {
        this.delegate = delegate;
        this.textView = textView;
    }

    /**
     * A false from the delegate here cancels the action mode, as ActionMode.Callback defines.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return this.delegate.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // This may run more than once per mode; its boolean tells the framework whether the menu
        // was updated.
        return this.delegate.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return this.delegate.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        this.delegate.onDestroyActionMode(mode);
    }
}

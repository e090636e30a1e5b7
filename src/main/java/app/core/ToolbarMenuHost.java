package app.core;

import android.view.Window;

import androidx.appcompat.widget.DecorToolbar;

/** AppCompat's ToolbarActionBar state read by its menu callbacks. */
public class ToolbarMenuHost {
    public DecorToolbar decorToolbar;
    public Window.Callback windowCallback;
}

package app.core;

import android.view.View;

/**
 * An accessibility command run on a view; true when it was performed.
 */
public interface ViewAction {
    boolean perform(View view);
}

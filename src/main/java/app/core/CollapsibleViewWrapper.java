/*
 * Passes a view to ViewWrapperBase and adds no behavior of its own.
 */
package app.core;

import android.view.View;

public final class CollapsibleViewWrapper extends ViewWrapperBase {

    public CollapsibleViewWrapper(View wrapped) {
        super(wrapped);
    }
}

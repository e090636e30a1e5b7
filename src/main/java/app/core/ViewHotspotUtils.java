/*
 * Passes a touch point to the view's drawableHotspotChanged so its drawables can place their
 * hotspot.
 */
package app.core;

import android.view.View;

public abstract class ViewHotspotUtils {

    public static void setHotspot(
        View view,
        float x,
        float y
    ) {
        view.drawableHotspotChanged(
            x,
            y
        );
    }
}

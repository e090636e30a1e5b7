package app.core;

import android.graphics.Color;

public abstract class ScrimAlpha {
    /**
     * Alpha byte of 0x99000000 (-1728053248), which is 153 of 255.
     */
    public static final int OVERLAY_ALPHA = Color.alpha(-1728053248);
}

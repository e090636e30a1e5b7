package app.core;

import android.view.View;


/** View helpers for transitions (ViewUtils): transition alpha and visibility, layout bounds. */
public final class AnimationUtils2 {
    public static final VehicleProfileRepository impl = new VehicleProfileRepository() {
    };

    private AnimationUtils2() {
    }

    /** Sets the visibility bits without the side effects of View.setVisibility. */
    public static void setVisibility(View view, int visibility) {
        impl.setTransitionVisibility(view, visibility);
    }

    public static void setLayoutBounds(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }
}

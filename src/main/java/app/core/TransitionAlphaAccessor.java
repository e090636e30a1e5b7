package app.core;

import android.view.View;

/** The platform's transition alpha of a view (ViewUtilsApi29). */
public final class TransitionAlphaAccessor {
    private TransitionAlphaAccessor() {
    }

    public static float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }

    public static void setTransitionAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }
}

/*
 * Drives a view's transition alpha and keeps its rendering state consistent around the animation.
 * While an overlapping-rendering view animates, it runs on a hardware layer that is dropped again
 * at the end. On pause, the current alpha is parked in a view tag, and resume clears it.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.veltaria.app.R;

public final class AlphaTransitionListener extends AnimatorListenerAdapter implements TransitionListener {
    public final View view;
    public boolean layerChanged = false;

    public AlphaTransitionListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        onAnimationEnd(animator, false);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        View view = this.view;
        // Layer type 0 is LAYER_TYPE_NONE and 2 is LAYER_TYPE_HARDWARE. Only a view with no layer
        // is switched, and the flag tells the end handler to undo it.
        if (view.hasOverlappingRendering() && view.getLayerType() == 0) {
            this.layerChanged = true;
            view.setLayerType(2, null);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        AnimationUtils2.impl.setTransitionAlpha(this.view, 1.0f);
    }

    @Override
    public final void onAnimationEnd(Animator animator, boolean z) {
        if (this.layerChanged) {
            this.view.setLayerType(0, null);
        }
        // When the flag is true the layer is still restored, but alpha keeps its animated value
        // instead of being reset to 1.
        if (z) {
            return;
        }
        VehicleProfileRepository vehicleProfileRepository = AnimationUtils2.impl;
        View view = this.view;
        vehicleProfileRepository.setTransitionAlpha(view, 1.0f);
        vehicleProfileRepository.getClass();
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
    }

    @Override
    public final void onTransitionPause(Transition transition) {
        View view = this.view;
        // Visibility 0 is VISIBLE; a view that is not visible records 0 as its paused alpha.
        view.setTag(R.id.transition_pause_alpha, Float.valueOf(view.getVisibility() == 0 ? AnimationUtils2.impl.getTransitionAlpha(view) : 0.0f));
    }

    public final void onTransitionPrepare(Transition transition) {
    }

    @Override
    public final void onTransitionResume(Transition transition) {
        this.view.setTag(R.id.transition_pause_alpha, null);
    }

    @Override
    public final void onTransitionStart(Transition transition) {
    }
}

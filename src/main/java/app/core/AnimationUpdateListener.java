/*
 * Drives per-frame updates for several unrelated animations through one listener. The mode fixed
 * at construction chooses the behavior, and the shared target is cast to the type that mode
 * expects. Mode 0 fades a drawer scrim. Modes 1 and 2 copy the animated float into an overlay
 * alpha. Any other mode invalidates the parent of a container reached through a callback.
 */
package app.core;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.animation.AnimationUtils;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   /**
    * The type number must agree with the class of target, because onAnimationUpdate casts target
    * by mode; a mismatch throws ClassCastException on the first frame.
    */
   public AnimationUpdateListener(int type, Object target) {
      this.mode = type;
      this.target = target;
   }

   /**
    * Fixes the mode at 3, so every update falls through to the default branch with the callback as
    * target.
    */
   public AnimationUpdateListener(ProfileInstallCallback callback, View view) {
      this.mode = 3;
      this.target = callback;
   }

   public final int mode;
   public final Object target;

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      switch(this.mode) {
      case 0:
         float fraction = animator.getAnimatedFraction();
         // The alpha is interpolated from ScrimAlpha.OVERLAY_ALPHA down to 0 as the fraction runs
         // from 0 to 1, then set on the fixed base color.
         int scrimColor = ColorUtils.setAlphaComponent(-1728053248, AnimationUtils.lerp(ScrimAlpha.OVERLAY_ALPHA, 0, fraction));
         ((DrawerLayout)this.target).setScrimColor(scrimColor);
         return;
      case 1:
         DropdownController dropdown = (DropdownController)this.target;
         float overlayAlpha = ((Float)animator.getAnimatedValue()).floatValue();
         dropdown.overlay.setAlpha(overlayAlpha);
         return;
      case 2:
         FadeState fade = (FadeState)this.target;
         fade.getClass();
         float fadeAlpha = ((Float)animator.getAnimatedValue()).floatValue();
         // Drawable alpha takes whole steps from 0 to 255, so 0.5 becomes 127 once the cast
         // truncates 127.5; the raw float is kept in fade.alpha.
         fade.overlay.setAlpha((int)(255.0F * fadeAlpha));
         fade.alpha = fadeAlpha;
         return;
      default:
         ProfileInstallCallback callback = (ProfileInstallCallback)this.target;
         View container = ((ContainerHolder)callback.target).container;
         ((View)container.getParent()).invalidate();
      }
   }
}

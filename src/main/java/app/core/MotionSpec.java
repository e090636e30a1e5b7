/*
 * Reads a view's theme once, at construction, for an easing curve and three durations. A
 * PathInterpolator and the values 300, 150 and 100 are passed in as defaults. Later theme changes
 * are not picked up by an existing instance.
 */
package app.core;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.veltaria.app.R;

/**
 * Resolves the theme's motion easing and durations for a view.
 */
public abstract class MotionSpec {
  public final View view;
  public final TimeInterpolator easing;
  public final int durationMedium;
  public final int durationShort;
  public final int durationBrief;

  public MotionTransition transition;

  public MotionSpec(View view) {
    this.view = view;
    Context context = view.getContext();
    // The default is a cubic curve from (0,0) to (1,1) with control points (0,0) and (0,1).
    this.easing =
        AppHelpers.resolveThemeInterpolator(
            context,
            R.attr.motionEasingStandardDecelerateInterpolator,
            new PathInterpolator(0f, 0f, 0f, 1f));
    this.durationMedium =
        AppHelpers.resolveIntegerAttr(context, R.attr.motionDurationMedium2, 300);
    this.durationShort =
        AppHelpers.resolveIntegerAttr(context, R.attr.motionDurationShort3, 150);
    this.durationBrief =
        AppHelpers.resolveIntegerAttr(context, R.attr.motionDurationShort2, 100);
  }
}

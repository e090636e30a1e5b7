/*
 * Adapts several animation targets to android.util.Property so that animators can drive them, with
 * the behavior chosen by the type number passed at construction. Types 0 to 4 set a view's layout
 * bounds from PointF values. Types 5 to 7 feed progress fractions into progress-indicator state
 * and redraw it. Type 8 touches a SwitchCompat, type 9 handles transition alpha, and any other
 * type reads and writes the view's clip bounds. For types 0 to 4, get returns null.
 */
package app.core;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Property;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.progressindicator.IndeterminateDrawable;

import java.util.ArrayList;
import java.util.Iterator;

public final class ViewPropertyAccessor extends Property {

   /**
    * cls and str go to Property as the value type and name. i must agree with the class of every
    * object later passed in, because get and set cast by it.
    */
   public ViewPropertyAccessor(Class cls, String str, int i) {
      super(cls, str);
      this.type = i;
   }

   public final int type;


   @Override
   public final Object get(Object target) {
      switch(this.type) {
      case 0:
         BoundsHolder startHolder = (BoundsHolder)target;
         return null;
      case 1:
         BoundsHolder endHolder = (BoundsHolder)target;
         return null;
      case 2:
         View resizedView = (View)target;
         return null;
      case 3:
         View movedView = (View)target;
         return null;
      case 4:
         View translatedView = (View)target;
         return null;
      case 5:
         return ((ArcDrawable)target).getProgress();
      case 6:
         return ((IndeterminateState)target).fraction;
      case 7:
         return ((LinearIndeterminateAnimator)target).fraction;
      case 8:
         // SwitchCompat keeps its thumb position private: its resting value follows isChecked().
         return ((SwitchCompat)target).isChecked() ? 1.0f : 0.0f;
      case 9:
         View fadedView = (View)target;
         return AnimationUtils2.impl.getTransitionAlpha(fadedView);
      default:
         return ((View)target).getClipBounds();
      }
   }

   @Override
   public final void set(Object target, Object value) {
      boolean boundsReady = true;
      switch(this.type) {
      // Types 0 and 1 share one BoundsHolder. Type 0 stores the top-left corner and bumps
      // pendingCount; type 1 stores the bottom-right and bumps expectedCount. Bounds are applied
      // only when the two counters are equal, then both reset. Trace from 0 and 0: type 0 makes
      // them 1 and 0, so nothing is applied; type 1 makes them 1 and 1, so all four edges apply
      // together.
      case 0:
         BoundsHolder startHolder = (BoundsHolder)target;
         PointF startPoint = (PointF)value;
         startHolder.getClass();
         startHolder.left = Math.round(startPoint.x);
         startHolder.top = Math.round(startPoint.y);
         startHolder.pendingCount += 1;
         if(startHolder.pendingCount != startHolder.expectedCount) {
            boundsReady = false;
         }

         if(boundsReady) {
            AnimationUtils2.setLayoutBounds(startHolder.view, startHolder.left, startHolder.top, startHolder.right, startHolder.bottom);
            startHolder.pendingCount = 0;
            startHolder.expectedCount = 0;
         }

         return;
      case 1:
         BoundsHolder endHolder = (BoundsHolder)target;
         PointF endPoint = (PointF)value;
         endHolder.getClass();
         endHolder.right = Math.round(endPoint.x);
         endHolder.bottom = Math.round(endPoint.y);
         endHolder.expectedCount += 1;
         if(endHolder.pendingCount != endHolder.expectedCount) {
            boundsReady = false;
         }

         if(boundsReady) {
            AnimationUtils2.setLayoutBounds(endHolder.view, endHolder.left, endHolder.top, endHolder.right, endHolder.bottom);
            endHolder.pendingCount = 0;
            endHolder.expectedCount = 0;
         }

         return;
      case 2:
         View resizedView = (View)target;
         PointF endCorner = (PointF)value;
         // Type 2 keeps left and top and moves the bottom-right corner to the rounded point; for
         // example, (120.4, 80.6) gives right 120 and bottom 81.
         AnimationUtils2.setLayoutBounds(resizedView, resizedView.getLeft(), resizedView.getTop(), Math.round(endCorner.x), Math.round(endCorner.y));
         return;
      case 3:
         View movedView = (View)target;
         PointF startCorner = (PointF)value;
         // Type 3 moves only the top-left corner and keeps right and bottom, so the view resizes
         // from that side.
         AnimationUtils2.setLayoutBounds(movedView, Math.round(startCorner.x), Math.round(startCorner.y), movedView.getRight(), movedView.getBottom());
         return;
      case 4:
         View translatedView = (View)target;
         PointF position = (PointF)value;
         int left = Math.round(position.x);
         int top = Math.round(position.y);
         // Type 4 moves the whole view and keeps its current size; for example, point (10, 20) on
         // a 100 by 50 view gives bounds 10, 20, 110, 70.
         AnimationUtils2.setLayoutBounds(translatedView, left, top, left + translatedView.getWidth(), top + translatedView.getHeight());
         return;
      case 5:
         ArcDrawable arc = (ArcDrawable)target;
         float progress = ((Float)value).floatValue();
         // Skips invalidation when the value is unchanged, so repeated equal frames cause no
         // redraw.
         if(arc.progress != progress) {
            arc.progress = progress;
            arc.invalidateSelf();
            return;
         }
         break;
      case 6:
         IndeterminateState state = (IndeterminateState)target;
         state.fraction = ((Float)value).floatValue();
         // The fraction is scaled to 333 units and then divided by 667 to give the phase; for
         // example, fraction 0.5 gives elapsed 166 and phase about 0.249. The tail curve is read
         // at 0.49925 plus that phase.
         int elapsed = (int)(333.0F * state.fraction);
         // The list must hold at least three segments. Together they tile 0 to 1, with segment 0
         // ending at headEnd where segment 1 starts, and segment 1 ending at tailEnd where segment
         // 2 starts.
         ArrayList segments = (ArrayList)state.segments;
         ((Segment)segments.get(0)).start = 0.0F;
         float phase = (float)elapsed / 667.0F;
         float headEnd = state.interpolator.getInterpolation(phase);
         ((Segment)segments.get(0)).end = headEnd;
         ((Segment)segments.get(1)).start = headEnd;
         float tailEnd = state.interpolator.getInterpolation(0.49925038F + phase);
         ((Segment)segments.get(1)).end = tailEnd;
         ((Segment)segments.get(2)).start = tailEnd;
         ((Segment)segments.get(2)).end = 1.0F;
         // While a restart is pending and the middle segment has not reached 1, colors shift one
         // segment along and segment 0 takes the active spec color. Clearing the flag limits this
         // to one shift per restart.
         if(state.restartPending && ((Segment)segments.get(1)).end < 1.0F) {
            ((Segment)segments.get(2)).color = ((Segment)segments.get(1)).color;
            ((Segment)segments.get(1)).color = ((Segment)segments.get(0)).color;
            ((Segment)segments.get(0)).color = state.spec.colors[state.activeIndex];
            state.restartPending = false;
         }

         ((IndeterminateDrawable)state.drawable).invalidateSelf();
         return;
      case 7:
         LinearIndeterminateAnimator animator = (LinearIndeterminateAnimator)target;
         animator.fraction = ((Float)value).floatValue();
         // Each segment edge k is mapped over an 1800-unit cycle as (elapsed - lineTailDelays[k])
         // / lineHeadDelays[k], then interpolated and clamped to 0..1. Even k drives the start and
         // odd k the end, so both arrays need two entries per segment. For example, elapsed 900
         // with 400 and 600 gives 500/600, about 0.83, before interpolation.
         int elapsedMs = (int)(1800.0F * animator.fraction);

         for(int index = 0; index < ((ArrayList)animator.segments).size(); ++index) {
            Segment startSegment = (Segment)((ArrayList)animator.segments).get(index);
            float start = AppHelpers.clampFloat(animator.interpolators[index * 2].getInterpolation((float)(elapsedMs - LinearIndeterminateAnimator.lineTailDelays[index * 2]) / (float)LinearIndeterminateAnimator.lineHeadDelays[index * 2]), 0.0F, 1.0F);
            startSegment.start = start;
            Segment endSegment = (Segment)((ArrayList)animator.segments).get(index);
            float end = AppHelpers.clampFloat(animator.interpolators[index * 2 + 1].getInterpolation((float)(elapsedMs - LinearIndeterminateAnimator.lineTailDelays[index * 2 + 1]) / (float)LinearIndeterminateAnimator.lineHeadDelays[index * 2 + 1]), 0.0F, 1.0F);
            endSegment.end = end;
         }

         // The dirty flag recolors every segment with the active spec color once, then clears
         // itself.
         if(animator.dirty) {
            Iterator iterator = ((ArrayList)animator.segments).iterator();

            while(iterator.hasNext()) {
               ((Segment)iterator.next()).color = animator.spec.colors[animator.activeIndex];
            }

            animator.dirty = false;
         }

         ((IndeterminateDrawable)animator.drawable).invalidateSelf();
         return;
      case 8:
         // Nothing builds type 8 and SwitchCompat's thumb setter is not public: only a redraw is asked.
         ((SwitchCompat)target).invalidate();
         return;
      case 9:
         View fadedView = (View)target;
         float alpha = ((Float)value).floatValue();
         // Writes through the same AnimationUtils2.impl that get uses for type 9, so the property
         // reads back the value it writes.
         AnimationUtils2.impl.setTransitionAlpha(fadedView, alpha);
         return;
      default:
         ((View)target).setClipBounds((Rect)value);
      }

   }
}

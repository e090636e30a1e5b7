/*
 * Inflates and checks the vertical oil bar layout, but the binding it returns carries no fields.
 * `bind` checks, in order, that the fill view, the track frame, the label text, the top km text
 * and the percent text all exist under the root. It stops at the first one missing and throws a
 * NullPointerException with that resource name. Callers still have to find these views themselves.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltaria.app.R;

import app.core.ViewFinder;

public final class ViewOilVerticalBarBinding {

  public static ViewOilVerticalBarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new view hierarchy from the specified parent.
   *
   * @param attachToParent whether to attach the inflated hierarchy to {@code parent}
   * @return The binding.
   */
  public static ViewOilVerticalBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated detached and added to `parent` only when `attachToParent` is true. The
    // binding is always built from the inflated root.
    View view = inflater.inflate(R.layout.view_oil_vertical_bar, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  public static ViewOilVerticalBarBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.oilBarFill;
      // The fill is looked up as a plain View, so any widget type is accepted there. The other
      // four lookups are cast to specific types.
      View oilBarFill = ViewFinder.findChildViewById(rootView, id);
      if (oilBarFill != null) {
        id = R.id.oilBarTrack;
        FrameLayout oilBarTrack = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
        if (oilBarTrack != null) {
          id = R.id.textOilBarLabel;
          TextView textOilBarLabel = (TextView) ViewFinder.findChildViewById(rootView, id);
          if (textOilBarLabel != null) {
            id = R.id.textOilKmTop;
            TextView textOilKmTop = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (textOilKmTop != null) {
              id = R.id.textOilPercent;
              TextView textOilPercent = (TextView) ViewFinder.findChildViewById(rootView, id);
              if (textOilPercent != null) {
                LinearLayout layout = (LinearLayout) rootView;
                // Reaching this point means all five children were present. The returned object
                // holds no references to them.
                return new ViewOilVerticalBarBinding();
              }
            }
          }
        }
      }
      break missingId;
    }
    // `id` still holds the ID that failed, because each step assigns it before its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

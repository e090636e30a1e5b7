/*
 * Binds the tips layout to its root LinearLayout, a LinearLayout found by id containerTips, and a
 * toolbar. inflate builds the activity_tips tree and passes its root to bind. bind finds both
 * views in order and throws an exception naming the first one that is missing.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltaria.app.R;
import com.google.android.material.appbar.MaterialToolbar;

import app.core.ViewFinder;

public final class ActivityTipsBinding {
  public final LinearLayout rootView;

  /**
   * Bound from the id containerTips and cast to LinearLayout.
   */
  public final LinearLayout containerTips;

  public final MaterialToolbar toolbar;

  public ActivityTipsBinding(LinearLayout rootView, LinearLayout containerTips,
      MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.containerTips = containerTips;
    this.toolbar = toolbar;
  }

  /**
   * Inflates with no parent, so LayoutInflater ignores the layout_ attributes on the XML root.
   */
  public static ActivityTipsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the root is added with addView, and a null parent throws
   * NullPointerException there.
   */
  public static ActivityTipsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityTipsBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.containerTips;
      LinearLayout containerTips = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.containerTips);
      if (containerTips == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // The root of the layout must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityTipsBinding((LinearLayout) rootView, containerTips, toolbar);
    }
    // id names the lookup that failed, and getResourceName resolves it to its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Checks the vehicle profile layout. bind requires four views to be present under their ids: a
 * button, two TextViews and a toolbar. It then returns a binding with no fields. The returned
 * object holds no reference to the root or to any view, so success only confirms that the layout
 * contained every one of them.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltaria.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import app.core.ViewFinder;

public final class ActivityVehicleProfileBinding {
  /**
   * Inflates with no parent, so the layout_ attributes on the XML root are ignored.
   */
  public static ActivityVehicleProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Adds the root to parent itself when attachToParent is true. A null parent then throws
   * NullPointerException.
   */
  public static ActivityVehicleProfileBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vehicle_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityVehicleProfileBinding bind(View rootView) {
    // The views are only checked for presence; the binding keeps none of them.
    int id;
    missingId: {
      // id is set before each lookup, so the exception names the first missing view in the order
      // button, car name, car status, toolbar.
      id = R.id.btnRequestProfile;
      if ((MaterialButton) ViewFinder.findChildViewById(rootView, R.id.btnRequestProfile) == null) {
        break missingId;
      }

      id = R.id.textCarName;
      if ((TextView) ViewFinder.findChildViewById(rootView, R.id.textCarName) == null) {
        break missingId;
      }

      id = R.id.textCarStatus;
      if ((TextView) ViewFinder.findChildViewById(rootView, R.id.textCarStatus) == null) {
        break missingId;
      }

      id = R.id.toolbar;
      if ((MaterialToolbar) ViewFinder.findChildViewById(rootView, R.id.toolbar) == null) {
        break missingId;
      }

      LinearLayout layout = (LinearLayout) rootView;
      return new ActivityVehicleProfileBinding();
    }
    // Turns the id that failed into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

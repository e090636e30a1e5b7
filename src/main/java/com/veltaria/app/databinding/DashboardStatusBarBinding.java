/*
 * Binds the dashboard status bar layout. inflate creates it from R.layout.dashboard_status_bar and
 * passes the root to bind, which looks up four TextViews by id and wraps them, together with the
 * LinearLayout root, in one object of final fields. The views are checked in a fixed order, and
 * the first one missing ends binding with a NullPointerException carrying its resource name.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltaria.app.R;

import app.core.ViewFinder;

public final class DashboardStatusBarBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView statusAppVersion;

  @NonNull
  public final TextView statusDateTime;

  @NonNull
  public final TextView statusQuickOil;

  @NonNull
  public final TextView statusSubscription;

  public DashboardStatusBarBinding(@NonNull LinearLayout root,
      @NonNull TextView statusAppVersion, @NonNull TextView statusDateTime,
      @NonNull TextView statusQuickOil, @NonNull TextView statusSubscription) {
    this.root = root;
    this.statusAppVersion = statusAppVersion;
    this.statusDateTime = statusDateTime;
    this.statusQuickOil = statusQuickOil;
    this.statusSubscription = statusSubscription;
  }

  @NonNull
  public static DashboardStatusBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardStatusBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params here. The view is added to parent
    // afterwards, and only when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dashboard_status_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardStatusBarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first null result breaks to the throw, with id still set to
    // that view's id.
    missingId: {
      id = R.id.statusAppVersion;
      TextView statusAppVersion = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (statusAppVersion == null) {
        break missingId;
      }

      id = R.id.statusDateTime;
      TextView statusDateTime = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (statusDateTime == null) {
        break missingId;
      }

      id = R.id.statusQuickOil;
      TextView statusQuickOil = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (statusQuickOil == null) {
        break missingId;
      }

      id = R.id.statusSubscription;
      TextView statusSubscription = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (statusSubscription == null) {
        break missingId;
      }

      // The root is cast here, after all four lookups succeed, so a missing view is reported
      // before a wrong root type could raise ClassCastException.
      return new DashboardStatusBarBinding((LinearLayout) rootView, statusAppVersion,
          statusDateTime, statusQuickOil, statusSubscription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the dialog_trip_log layout, holding its ScrollView root and a single body TextView. The
 * constructor is private, so instances come only from bind, which the inflate overloads also call
 * after inflating.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltaria.app.R;

import app.core.ViewFinder;

public final class DialogTripLogBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView textTripLogBody;

  private DialogTripLogBinding(@NonNull ScrollView rootView, @NonNull TextView textTripLogBody) {
    this.rootView = rootView;
    this.textTripLogBody = textTripLogBody;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTripLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTripLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView lets bind receive the inflated root itself. A
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_trip_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTripLogBinding bind(@NonNull View rootView) {
    int id = R.id.textTripLogBody;
    TextView textTripLogBody = ViewFinder.findView(rootView, id);
    if (textTripLogBody == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the layout root is not a ScrollView.
    ScrollView scrollView = (ScrollView) rootView;
    return new DialogTripLogBinding(scrollView, textTripLogBody);
  }
}

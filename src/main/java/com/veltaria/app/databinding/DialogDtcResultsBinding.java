/*
 * Checks the dialog_dtc_results layout. bind requires a TextView with id textDtcDialogBody and a
 * ScrollView root, and it returns an instance that stores neither.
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

public final class DialogDtcResultsBinding {
  public DialogDtcResultsBinding() {
  }

  @NonNull
  public static DialogDtcResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDtcResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_dtc_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDtcResultsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only required child. If it is absent, the break keeps id here, so the message
      // names this view.
      id = R.id.textDtcDialogBody;
      TextView textDtcDialogBody = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textDtcDialogBody == null) {
        break missingId;
      }

      // A root that is not a ScrollView throws ClassCastException rather than the missing-view
      // error.
      ScrollView root = (ScrollView) rootView;

      return new DialogDtcResultsBinding();
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

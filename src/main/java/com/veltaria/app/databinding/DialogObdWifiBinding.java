/*
 * Checks the R.layout.dialog_obd_wifi layout. bind requires two TextInputEditText views,
 * inputWifiHost and then inputWifiPort, plus a LinearLayout root. The instance it returns keeps
 * none of them.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltaria.app.R;
import com.google.android.material.textfield.TextInputEditText;

import app.core.ViewFinder;

public final class DialogObdWifiBinding {
  public DialogObdWifiBinding() {
  }

  @NonNull
  public static DialogObdWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogObdWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_obd_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogObdWifiBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.inputWifiHost;
      TextInputEditText inputWifiHost = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
      if (inputWifiHost == null) {
        break missingId;
      }

      // Reached only if the host input was found. If both inputs are missing, the host id is the
      // one reported.
      id = R.id.inputWifiPort;
      TextInputEditText inputWifiPort = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
      if (inputWifiPort == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root has any other type.
      LinearLayout root = (LinearLayout) rootView;

      return new DialogObdWifiBinding();
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

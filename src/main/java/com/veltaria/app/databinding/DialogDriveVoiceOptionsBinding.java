/*
 * Checks the layout R.layout.dialog_drive_voice_options. bind looks up one MaterialButton and six
 * MaterialSwitch views by id, then casts the root to LinearLayout. The returned instance stores
 * none of them, so it confirms the layout's shape but gives no access to its views or root. The
 * first id missing in lookup order is reported through a NullPointerException.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltaria.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import app.core.ViewFinder;

public final class DialogDriveVoiceOptionsBinding {
  public DialogDriveVoiceOptionsBinding() {
  }

  @NonNull
  public static DialogDriveVoiceOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDriveVoiceOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view afterwards keeps the layout's own root as the value
    // passed to bind.
    View root = inflater.inflate(R.layout.dialog_drive_voice_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDriveVoiceOptionsBinding bind(@NonNull View rootView) {
    int id;
    // For example, if switchTripEndDialog is missing, btnStartupHealthMode and the two switches
    // before it pass, the break leaves id at switchTripEndDialog, and the later switches are never
    // checked.
    missingId: {
      id = R.id.btnStartupHealthMode;
      MaterialButton btnStartupHealthMode = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (btnStartupHealthMode == null) {
        break missingId;
      }

      id = R.id.switchConnectSummary;
      MaterialSwitch switchConnectSummary = (MaterialSwitch) ViewFinder.findChildViewById(rootView, id);
      if (switchConnectSummary == null) {
        break missingId;
      }

      id = R.id.switchOilMaintenanceVoice;
      MaterialSwitch switchOilMaintenanceVoice = (MaterialSwitch) ViewFinder.findChildViewById(rootView, id);
      if (switchOilMaintenanceVoice == null) {
        break missingId;
      }

      id = R.id.switchTripEndDialog;
      MaterialSwitch switchTripEndDialog = (MaterialSwitch) ViewFinder.findChildViewById(rootView, id);
      if (switchTripEndDialog == null) {
        break missingId;
      }

      id = R.id.switchTripEndSummary;
      MaterialSwitch switchTripEndSummary = (MaterialSwitch) ViewFinder.findChildViewById(rootView, id);
      if (switchTripEndSummary == null) {
        break missingId;
      }

      id = R.id.switchVoiceConnect;
      MaterialSwitch switchVoiceConnect = (MaterialSwitch) ViewFinder.findChildViewById(rootView, id);
      if (switchVoiceConnect == null) {
        break missingId;
      }

      id = R.id.switchVoiceDisconnect;
      MaterialSwitch switchVoiceDisconnect = (MaterialSwitch) ViewFinder.findChildViewById(rootView, id);
      if (switchVoiceDisconnect == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view. A root of any other type throws
      // ClassCastException here.
      LinearLayout root = (LinearLayout) rootView;

      return new DialogDriveVoiceOptionsBinding();
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds R.layout.dialog_pipa_settings to a name text input and two switches, held as final fields.
 * bind checks that each view exists and that the root is a LinearLayout, but it does not store the
 * root. Lookups run in the order name input, enabled switch, voice switch, and the first one
 * missing is named in a NullPointerException.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltaria.app.R;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;

import app.core.ViewFinder;

public final class DialogPipaSettingsBinding {
  /**
   * Bound from R.id.inputPipaName, so this field's name and its id differ.
   */
  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final MaterialSwitch switchPipaEnabled;

  @NonNull
  public final MaterialSwitch switchPipaVoice;

  /**
   * Public and unchecked. bind is the path that guarantees all three views are non-null.
   */
  public DialogPipaSettingsBinding(@NonNull TextInputEditText nameInput,
      @NonNull MaterialSwitch switchPipaEnabled, @NonNull MaterialSwitch switchPipaVoice) {
    this.nameInput = nameInput;
    this.switchPipaEnabled = switchPipaEnabled;
    this.switchPipaVoice = switchPipaVoice;
  }

  @NonNull
  public static DialogPipaSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPipaSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_pipa_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPipaSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.inputPipaName;
      TextInputEditText nameInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.switchPipaEnabled;
      MaterialSwitch switchPipaEnabled = (MaterialSwitch) ViewFinder.findChildViewById(rootView, id);
      if (switchPipaEnabled == null) {
        break missingId;
      }

      id = R.id.switchPipaVoice;
      MaterialSwitch switchPipaVoice = (MaterialSwitch) ViewFinder.findChildViewById(rootView, id);
      if (switchPipaVoice == null) {
        break missingId;
      }

      // The root is type-checked but not passed on, so the binding gives no access to it. Callers
      // that need the root must keep the view they inflated or bound.
      LinearLayout root = (LinearLayout) rootView;

      return new DialogPipaSettingsBinding(nameInput, switchPipaEnabled,
          switchPipaVoice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

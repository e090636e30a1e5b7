/*
 * Binds the alert-settings dialog layout to typed references. inflate creates the view tree from
 * R.layout.dialog_alert_settings, and bind resolves eighteen child views by id, casting each to
 * TextInputEditText, TextInputLayout or TextView. The inputs come as Warning/Critical pairs for
 * coolant, fuel, rpm and speed, and as high and low pairs for battery. Only the coolant and speed
 * pairs also expose their TextInputLayout wrappers and a section label. The constructor is
 * private, so every instance comes from bind and has passed its presence checks.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.core.ViewFinder;

/**
 * Binding for the alert-settings dialog: its root and each listed view, checked to be in the
 * layout with the expected type.
 */
public final class DialogAlertSettingsBinding {
  /**
   * Kept private so callers reach the root only through getRoot. It is typed as ScrollView because
   * bind casts the inflated root to that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText inputBatteryHighCrit;

  @NonNull
  public final TextInputEditText inputBatteryHighWarn;

  @NonNull
  public final TextInputEditText inputBatteryLowCrit;

  @NonNull
  public final TextInputEditText inputBatteryLowWarn;

  @NonNull
  public final TextInputEditText inputCoolantCritical;

  @NonNull
  public final TextInputEditText inputCoolantWarning;

  @NonNull
  public final TextInputEditText inputFuelCritical;

  @NonNull
  public final TextInputEditText inputFuelWarning;

  @NonNull
  public final TextInputEditText inputRpmCritical;

  @NonNull
  public final TextInputEditText inputRpmWarning;

  @NonNull
  public final TextInputEditText inputSpeedCritical;

  @NonNull
  public final TextInputEditText inputSpeedWarning;

  /**
   * Wrapper layouts are bound only for the coolant and speed inputs. The battery, fuel and rpm
   * inputs have no layout field here.
   */
  @NonNull
  public final TextInputLayout layoutCoolantCritical;

  @NonNull
  public final TextInputLayout layoutCoolantWarning;

  @NonNull
  public final TextInputLayout layoutSpeedCritical;

  @NonNull
  public final TextInputLayout layoutSpeedWarning;

  @NonNull
  public final TextView textCoolantSection;

  @NonNull
  public final TextView textSpeedSection;

  /**
   * Private, so instances come only from bind, after every argument has been found and cast; none
   * of these fields can be null.
   */
  private DialogAlertSettingsBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText inputBatteryHighCrit,
      @NonNull TextInputEditText inputBatteryHighWarn,
      @NonNull TextInputEditText inputBatteryLowCrit,
      @NonNull TextInputEditText inputBatteryLowWarn,
      @NonNull TextInputEditText inputCoolantCritical,
      @NonNull TextInputEditText inputCoolantWarning,
      @NonNull TextInputEditText inputFuelCritical,
      @NonNull TextInputEditText inputFuelWarning,
      @NonNull TextInputEditText inputRpmCritical,
      @NonNull TextInputEditText inputRpmWarning,
      @NonNull TextInputEditText inputSpeedCritical,
      @NonNull TextInputEditText inputSpeedWarning,
      @NonNull TextInputLayout layoutCoolantCritical,
      @NonNull TextInputLayout layoutCoolantWarning,
      @NonNull TextInputLayout layoutSpeedCritical,
      @NonNull TextInputLayout layoutSpeedWarning,
      @NonNull TextView textCoolantSection,
      @NonNull TextView textSpeedSection) {
    this.rootView = rootView;
    this.inputBatteryHighCrit = inputBatteryHighCrit;
    this.inputBatteryHighWarn = inputBatteryHighWarn;
    this.inputBatteryLowCrit = inputBatteryLowCrit;
    this.inputBatteryLowWarn = inputBatteryLowWarn;
    this.inputCoolantCritical = inputCoolantCritical;
    this.inputCoolantWarning = inputCoolantWarning;
    this.inputFuelCritical = inputFuelCritical;
    this.inputFuelWarning = inputFuelWarning;
    this.inputRpmCritical = inputRpmCritical;
    this.inputRpmWarning = inputRpmWarning;
    this.inputSpeedCritical = inputSpeedCritical;
    this.inputSpeedWarning = inputSpeedWarning;
    this.layoutCoolantCritical = layoutCoolantCritical;
    this.layoutCoolantWarning = layoutCoolantWarning;
    this.layoutSpeedCritical = layoutSpeedCritical;
    this.layoutSpeedWarning = layoutSpeedWarning;
    this.textCoolantSection = textCoolantSection;
    this.textSpeedSection = textSpeedSection;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlertSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlertSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach step is done by hand after inflating, so bind always gets the layout's own root
    // rather than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.dialog_alert_settings, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlertSettingsBinding bind(@NonNull View rootView) {
    // Holds the id under test. When a lookup fails, the break leaves id on that view for the error
    // message.
    int id;
    // A successful run returns from inside this labelled block, and any null lookup breaks out to
    // the throw after it. Order decides which id is reported: with inputFuelWarning and
    // textSpeedSection both absent, the message names inputFuelWarning.
    missingId: {
      id = R.id.inputBatteryHighCrit;
      TextInputEditText inputBatteryHighCrit = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
      if (inputBatteryHighCrit == null) {
        break missingId;
      }

      id = R.id.inputBatteryHighWarn;
      TextInputEditText inputBatteryHighWarn = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
      if (inputBatteryHighWarn == null) {
        break missingId;
      }

      id = R.id.inputBatteryLowCrit;
      TextInputEditText inputBatteryLowCrit = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
      if (inputBatteryLowCrit == null) {
        break missingId;
      }

      id = R.id.inputBatteryLowWarn;
      TextInputEditText inputBatteryLowWarn = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
      if (inputBatteryLowWarn == null) {
        break missingId;
      }

      id = R.id.inputCoolantCritical;
      TextInputEditText inputCoolantCritical = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
      if (inputCoolantCritical == null) {
        break missingId;
      }

      id = R.id.inputCoolantWarning;
      TextInputEditText inputCoolantWarning = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
      if (inputCoolantWarning == null) {
        break missingId;
      }

      id = R.id.inputFuelCritical;
      TextInputEditText inputFuelCritical = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
      if (inputFuelCritical == null) {
        break missingId;
      }

      id = R.id.inputFuelWarning;
      TextInputEditText inputFuelWarning = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
      if (inputFuelWarning == null) {
        break missingId;
      }

      id = R.id.inputRpmCritical;
      TextInputEditText inputRpmCritical = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
      if (inputRpmCritical == null) {
        break missingId;
      }

      id = R.id.inputRpmWarning;
      TextInputEditText inputRpmWarning = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
      if (inputRpmWarning == null) {
        break missingId;
      }

      id = R.id.inputSpeedCritical;
      TextInputEditText inputSpeedCritical = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
      if (inputSpeedCritical == null) {
        break missingId;
      }

      id = R.id.inputSpeedWarning;
      TextInputEditText inputSpeedWarning = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
      if (inputSpeedWarning == null) {
        break missingId;
      }

      // From here the lookups switch to the TextInputLayout wrappers. A view that has this id but
      // a different type throws ClassCastException rather than the missing-view error.
      id = R.id.layoutCoolantCritical;
      TextInputLayout layoutCoolantCritical = (TextInputLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutCoolantCritical == null) {
        break missingId;
      }

      id = R.id.layoutCoolantWarning;
      TextInputLayout layoutCoolantWarning = (TextInputLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutCoolantWarning == null) {
        break missingId;
      }

      id = R.id.layoutSpeedCritical;
      TextInputLayout layoutSpeedCritical = (TextInputLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutSpeedCritical == null) {
        break missingId;
      }

      id = R.id.layoutSpeedWarning;
      TextInputLayout layoutSpeedWarning = (TextInputLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutSpeedWarning == null) {
        break missingId;
      }

      id = R.id.textCoolantSection;
      TextView textCoolantSection = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textCoolantSection == null) {
        break missingId;
      }

      id = R.id.textSpeedSection;
      TextView textSpeedSection = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textSpeedSection == null) {
        break missingId;
      }

      // The root is cast only after all eighteen lookups succeed, so a missing child is reported
      // before a wrong root type.
      ScrollView root = (ScrollView) rootView;

      return new DialogAlertSettingsBinding(root, inputBatteryHighCrit, inputBatteryHighWarn,
          inputBatteryLowCrit, inputBatteryLowWarn, inputCoolantCritical, inputCoolantWarning,
          inputFuelCritical, inputFuelWarning, inputRpmCritical, inputRpmWarning,
          inputSpeedCritical, inputSpeedWarning, layoutCoolantCritical, layoutCoolantWarning,
          layoutSpeedCritical, layoutSpeedWarning, textCoolantSection, textSpeedSection);
    }
    // getResourceName returns the package:type/entry form, so the message shows the id's name
    // rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

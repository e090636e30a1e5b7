/*
 * Inflates R.layout.dialog_media_settings and checks its contents. bind looks up eleven
 * MaterialButtons and four TextViews by id in a fixed order, then requires the root to be a
 * ScrollView. The returned instance has no fields, so it only confirms the layout and keeps
 * nothing it looked up. When a view is missing, control leaves the labelled block with id on that
 * view, and a NullPointerException names it.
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
import com.google.android.material.button.MaterialButton;

import app.core.ViewFinder;

public final class DialogMediaSettingsBinding {
  public DialogMediaSettingsBinding() {
  }

  @NonNull
  public static DialogMediaSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMediaSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout params. Attaching is a separate step and needs parent
    // to be non-null.
    View root = inflater.inflate(R.layout.dialog_media_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMediaSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Buttons are checked before the text views. For example, with btnPresetWaze and
    // textNavCurrent both missing, only btnPresetWaze is reported.
    missingId: {
      id = R.id.btnBrowseLauncherMusic;
      MaterialButton btnBrowseLauncherMusic = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (btnBrowseLauncherMusic == null) {
        break missingId;
      }

      id = R.id.btnBrowseLauncherRadio;
      MaterialButton btnBrowseLauncherRadio = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (btnBrowseLauncherRadio == null) {
        break missingId;
      }

      id = R.id.btnPickMusicApp;
      MaterialButton btnPickMusicApp = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (btnPickMusicApp == null) {
        break missingId;
      }

      id = R.id.btnPickNavApp;
      MaterialButton btnPickNavApp = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (btnPickNavApp == null) {
        break missingId;
      }

      id = R.id.btnPickRadioApp;
      MaterialButton btnPickRadioApp = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (btnPickRadioApp == null) {
        break missingId;
      }

      id = R.id.btnPickVideoApp;
      MaterialButton btnPickVideoApp = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (btnPickVideoApp == null) {
        break missingId;
      }

      id = R.id.btnPresetLocal;
      MaterialButton btnPresetLocal = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (btnPresetLocal == null) {
        break missingId;
      }

      id = R.id.btnPresetMaps;
      MaterialButton btnPresetMaps = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (btnPresetMaps == null) {
        break missingId;
      }

      id = R.id.btnPresetSpotify;
      MaterialButton btnPresetSpotify = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (btnPresetSpotify == null) {
        break missingId;
      }

      id = R.id.btnPresetWaze;
      MaterialButton btnPresetWaze = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (btnPresetWaze == null) {
        break missingId;
      }

      id = R.id.btnPresetYoutube;
      MaterialButton btnPresetYoutube = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (btnPresetYoutube == null) {
        break missingId;
      }

      // The four labels are checked after the buttons. A view that has a listed id but a different
      // type fails its cast with ClassCastException instead.
      id = R.id.textMusicCurrent;
      TextView textMusicCurrent = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textMusicCurrent == null) {
        break missingId;
      }

      id = R.id.textNavCurrent;
      TextView textNavCurrent = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textNavCurrent == null) {
        break missingId;
      }

      id = R.id.textRadioCurrent;
      TextView textRadioCurrent = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textRadioCurrent == null) {
        break missingId;
      }

      id = R.id.textVideoCurrent;
      TextView textVideoCurrent = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textVideoCurrent == null) {
        break missingId;
      }

      // The root is cast last, after all fifteen lookups, so a missing child is reported ahead of
      // a wrong root type.
      ScrollView root = (ScrollView) rootView;

      return new DialogMediaSettingsBinding();
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

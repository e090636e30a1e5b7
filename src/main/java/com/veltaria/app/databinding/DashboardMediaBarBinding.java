/*
 * Wraps the dashboard media bar layout. inflate builds the view tree from
 * R.layout.dashboard_media_bar, optionally attaches it to a parent, and passes the root to bind.
 * bind looks up each of the twelve child views by id and casts each one to its widget type. The
 * result holds the LinearLayout root and those children as final public fields, so callers reach
 * the buttons and the now-playing label without further lookups. If a child is missing, binding
 * stops with a NullPointerException that names the first missing id in lookup order.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltaria.app.R;
import com.google.android.material.button.MaterialButton;

import app.core.ViewFinder;

public final class DashboardMediaBarBinding {
  /**
   * The bar's top-level view. bind casts the inflated root to LinearLayout, so the layout's root
   * element must be one or a ClassCastException is thrown.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final MaterialButton btnFmRadio;

  @NonNull
  public final ImageButton btnMediaNext;

  @NonNull
  public final ImageButton btnMediaPlayPause;

  @NonNull
  public final ImageButton btnMediaPrev;

  @NonNull
  public final ImageButton btnMusicMute;

  @NonNull
  public final MaterialButton btnMusicPreferred;

  @NonNull
  public final ImageButton btnNav;

  @NonNull
  public final ImageButton btnReturnDashboard;

  @NonNull
  public final MaterialButton btnVideoApp;

  @NonNull
  public final ImageButton btnVolumeDown;

  @NonNull
  public final ImageButton btnVolumeUp;

  @NonNull
  public final TextView mediaNowPlaying;

  /**
   * Stores the given views without checking them. bind is the path that verifies each view exists,
   * so code that calls this constructor directly must supply real, non-null views itself.
   */
  public DashboardMediaBarBinding(@NonNull LinearLayout root,
      @NonNull MaterialButton btnFmRadio, @NonNull ImageButton btnMediaNext,
      @NonNull ImageButton btnMediaPlayPause, @NonNull ImageButton btnMediaPrev,
      @NonNull ImageButton btnMusicMute, @NonNull MaterialButton btnMusicPreferred,
      @NonNull ImageButton btnNav, @NonNull ImageButton btnReturnDashboard,
      @NonNull MaterialButton btnVideoApp, @NonNull ImageButton btnVolumeDown,
      @NonNull ImageButton btnVolumeUp, @NonNull TextView mediaNowPlaying) {
    this.root = root;
    this.btnFmRadio = btnFmRadio;
    this.btnMediaNext = btnMediaNext;
    this.btnMediaPlayPause = btnMediaPlayPause;
    this.btnMediaPrev = btnMediaPrev;
    this.btnMusicMute = btnMusicMute;
    this.btnMusicPreferred = btnMusicPreferred;
    this.btnNav = btnNav;
    this.btnReturnDashboard = btnReturnDashboard;
    this.btnVideoApp = btnVideoApp;
    this.btnVolumeDown = btnVolumeDown;
    this.btnVolumeUp = btnVolumeUp;
    this.mediaNowPlaying = mediaNowPlaying;
  }

  @NonNull
  public static DashboardMediaBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardMediaBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here with false lets the inflater build layout params for the root without
    // adding it. Attaching is done explicitly below, so bind receives the layout's own root rather
    // than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.dashboard_media_bar, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardMediaBarBinding bind(@NonNull View rootView) {
    // Holds the id most recently looked up, so after a break it names the view that was not found.
    int id;
    // Each lookup breaks out of this labelled block on a null result and falls through to the
    // throw below, while success returns from inside the block. For example, if btnMediaNext and
    // btnNav are both absent, the break happens at btnMediaNext and only that id is reported.
    missingId: {
      id = R.id.btnFmRadio;
      MaterialButton btnFmRadio = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (btnFmRadio == null) {
        break missingId;
      }

      id = R.id.btnMediaNext;
      ImageButton btnMediaNext = (ImageButton) ViewFinder.findChildViewById(rootView, id);
      if (btnMediaNext == null) {
        break missingId;
      }

      id = R.id.btnMediaPlayPause;
      ImageButton btnMediaPlayPause = (ImageButton) ViewFinder.findChildViewById(rootView, id);
      if (btnMediaPlayPause == null) {
        break missingId;
      }

      id = R.id.btnMediaPrev;
      ImageButton btnMediaPrev = (ImageButton) ViewFinder.findChildViewById(rootView, id);
      if (btnMediaPrev == null) {
        break missingId;
      }

      id = R.id.btnMusicMute;
      ImageButton btnMusicMute = (ImageButton) ViewFinder.findChildViewById(rootView, id);
      if (btnMusicMute == null) {
        break missingId;
      }

      id = R.id.btnMusicPreferred;
      MaterialButton btnMusicPreferred = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (btnMusicPreferred == null) {
        break missingId;
      }

      id = R.id.btnNav;
      ImageButton btnNav = (ImageButton) ViewFinder.findChildViewById(rootView, id);
      if (btnNav == null) {
        break missingId;
      }

      id = R.id.btnReturnDashboard;
      ImageButton btnReturnDashboard = (ImageButton) ViewFinder.findChildViewById(rootView, id);
      if (btnReturnDashboard == null) {
        break missingId;
      }

      id = R.id.btnVideoApp;
      MaterialButton btnVideoApp = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (btnVideoApp == null) {
        break missingId;
      }

      id = R.id.btnVolumeDown;
      ImageButton btnVolumeDown = (ImageButton) ViewFinder.findChildViewById(rootView, id);
      if (btnVolumeDown == null) {
        break missingId;
      }

      id = R.id.btnVolumeUp;
      ImageButton btnVolumeUp = (ImageButton) ViewFinder.findChildViewById(rootView, id);
      if (btnVolumeUp == null) {
        break missingId;
      }

      // The root is cast before the last lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when mediaNowPlaying is also missing.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.mediaNowPlaying;
      TextView mediaNowPlaying = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (mediaNowPlaying == null) {
        break missingId;
      }

      return new DashboardMediaBarBinding(root, btnFmRadio, btnMediaNext, btnMediaPlayPause,
          btnMediaPrev, btnMusicMute, btnMusicPreferred, btnNav, btnReturnDashboard, btnVideoApp,
          btnVolumeDown, btnVolumeUp, mediaNowPlaying);
    }
    // Reached only through a break. The message uses the full resource name, for example
    // com.veltaria.app:id/btnNav.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing an unchecked exception means a layout that lacks a required id fails at bind time
    // rather than later, when the view is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

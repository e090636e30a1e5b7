/*
 * Inflates R.layout.dialog_apk_download. In bind, it checks that a ProgressBar with id
 * downloadProgress and a TextView with id downloadStatus exist and that the root is a
 * LinearLayout. The returned instance has no fields, so neither inflate overload gives access to
 * the root or its children. The first missing id in lookup order is reported in a
 * NullPointerException.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltaria.app.R;

import app.core.ViewFinder;

public final class DialogApkDownloadBinding {
  public DialogApkDownloadBinding() {
  }

  @NonNull
  public static DialogApkDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogApkDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_apk_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogApkDownloadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.downloadProgress;
      ProgressBar downloadProgress = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.downloadStatus;
      TextView downloadStatus = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (downloadStatus == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a LinearLayout, so it acts
      // as part of the layout check even though nothing is stored.
      LinearLayout root = (LinearLayout) rootView;

      return new DialogApkDownloadBinding();
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Checks that an item_oil_life_bar view contains its progress indicator and three text views, and
 * that its root is a LinearLayout. The inflate overloads inflate the layout detached, add it to
 * parent when asked, and then call bind. bind succeeds only when all four views are found and the
 * root type matches; otherwise it throws.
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
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.core.ViewFinder;

public final class ItemOilLifeBarBinding {
  @NonNull
  public static ItemOilLifeBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOilLifeBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind searches the layout root; with attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_oil_life_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOilLifeBarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // If any lookup returns null, the block is left with id set to that view. The exception
    // therefore names the first of progressOilLife, textOilDetail, textOilLabel and
    // textOilLifePercent that is missing.
    missingId: {
      id = R.id.progressOilLife;
      LinearProgressIndicator progressOilLife = ViewFinder.findView(rootView, id);
      if (progressOilLife == null) {
        break missingId;
      }

      id = R.id.textOilDetail;
      TextView textOilDetail = ViewFinder.findView(rootView, id);
      if (textOilDetail == null) {
        break missingId;
      }

      id = R.id.textOilLabel;
      TextView textOilLabel = ViewFinder.findView(rootView, id);
      if (textOilLabel == null) {
        break missingId;
      }

      id = R.id.textOilLifePercent;
      TextView textOilLifePercent = ViewFinder.findView(rootView, id);
      if (textOilLifePercent == null) {
        break missingId;
      }

      // This cast throws ClassCastException when the root is not a LinearLayout, so it acts as a
      // check on the layout's root type.
      LinearLayout layout = (LinearLayout) rootView;
      return new ItemOilLifeBarBinding();
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

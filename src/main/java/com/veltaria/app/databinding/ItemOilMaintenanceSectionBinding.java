/*
 * Checks an item_oil_maintenance_section view: two buttons, a field container, a progress
 * indicator and four text views must all be found by id, and the root must be a MaterialCardView.
 * Both inflate overloads inflate the layout without attaching it, add it to parent on request, and
 * then call bind, which can also be given a view inflated elsewhere. A missing view ends in a
 * NullPointerException naming its id; a wrong root type ends in a ClassCastException.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.core.ViewFinder;

public final class ItemOilMaintenanceSectionBinding {
  @NonNull
  public static ItemOilMaintenanceSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOilMaintenanceSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned view as the section root for bind; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_oil_maintenance_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOilMaintenanceSectionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // The eight lookups run in a fixed order and each sets id first. If btnSaveAdjust were absent,
    // the block would break right after btnMarkChanged was found and the message would name
    // btnSaveAdjust.
    missingId: {
      id = R.id.btnMarkChanged;
      MaterialButton btnMarkChanged = ViewFinder.findView(rootView, id);
      if (btnMarkChanged == null) {
        break missingId;
      }

      id = R.id.btnSaveAdjust;
      MaterialButton btnSaveAdjust = ViewFinder.findView(rootView, id);
      if (btnSaveAdjust == null) {
        break missingId;
      }

      id = R.id.containerFields;
      LinearLayout containerFields = ViewFinder.findView(rootView, id);
      if (containerFields == null) {
        break missingId;
      }

      id = R.id.progressOilLife;
      LinearProgressIndicator progressOilLife = ViewFinder.findView(rootView, id);
      if (progressOilLife == null) {
        break missingId;
      }

      id = R.id.textBreakdownLine;
      TextView textBreakdownLine = ViewFinder.findView(rootView, id);
      if (textBreakdownLine == null) {
        break missingId;
      }

      id = R.id.textLifePercent;
      TextView textLifePercent = ViewFinder.findView(rootView, id);
      if (textLifePercent == null) {
        break missingId;
      }

      id = R.id.textSectionTitle;
      TextView textSectionTitle = ViewFinder.findView(rootView, id);
      if (textSectionTitle == null) {
        break missingId;
      }

      id = R.id.textStatusLine;
      TextView textStatusLine = ViewFinder.findView(rootView, id);
      if (textStatusLine == null) {
        break missingId;
      }

      // The cast comes before the return, so a root of another type fails here.
      MaterialCardView cardView = (MaterialCardView) rootView;
      return new ItemOilMaintenanceSectionBinding();
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

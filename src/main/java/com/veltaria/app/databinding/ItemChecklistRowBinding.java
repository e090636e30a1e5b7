/*
 * Binds the item_checklist_row layout, a MaterialCardView root holding one MaterialCheckBox. The
 * inflate overloads inflate the layout and pass the root to bind, which throws a
 * NullPointerException naming the checkItem id when the checkbox is not found.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltaria.app.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

import app.core.ViewFinder;

public final class ItemChecklistRowBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final MaterialCheckBox checkItem;

  public ItemChecklistRowBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCheckBox checkItem) {
    this.rootView = rootView;
    this.checkItem = checkItem;
  }

  @NonNull
  public static ItemChecklistRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChecklistRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached, so the returned view is the row root itself. With
    // attachToParent true it is then added to parent, which must not be null.
    View root = inflater.inflate(R.layout.item_checklist_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChecklistRowBinding bind(@NonNull View rootView) {
    int id = R.id.checkItem;
    MaterialCheckBox checkItem = ViewFinder.findView(rootView, id);
    if (checkItem == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a MaterialCardView, or this cast throws.
    return new ItemChecklistRowBinding((MaterialCardView) rootView, checkItem);
  }
}

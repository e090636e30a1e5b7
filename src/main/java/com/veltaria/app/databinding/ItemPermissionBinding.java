/*
 * Binds the item_permission layout's action button, its description, status and title text views,
 * and its toggle switch. The inflate overloads inflate the layout detached, add it to parent on
 * request, and pass the root to bind. bind looks up the five views in order, throws a
 * NullPointerException naming the first one it cannot find, and requires the root to be a
 * MaterialCardView. The holder keeps only the five child views, not the root.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltaria.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;

import app.core.ViewFinder;

public final class ItemPermissionBinding {
  @NonNull
  public final MaterialButton permAction;

  @NonNull
  public final TextView permDesc;

  @NonNull
  public final TextView permStatus;

  @NonNull
  public final TextView permTitle;

  @NonNull
  public final MaterialSwitch permToggle;

  public ItemPermissionBinding(@NonNull MaterialButton permAction, @NonNull TextView permDesc,
      @NonNull TextView permStatus, @NonNull TextView permTitle,
      @NonNull MaterialSwitch permToggle) {
    this.permAction = permAction;
    this.permDesc = permDesc;
    this.permStatus = permStatus;
    this.permTitle = permTitle;
    this.permToggle = permToggle;
  }

  @NonNull
  public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so bind gets the card root; attaching afterwards requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.item_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPermissionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // The order is permAction, permDesc, permStatus, permTitle, permToggle, and the break leaves
    // id on the first lookup that returned null.
    missingId: {
      id = R.id.permAction;
      MaterialButton permAction = ViewFinder.findView(rootView, id);
      if (permAction == null) {
        break missingId;
      }

      id = R.id.permDesc;
      TextView permDesc = ViewFinder.findView(rootView, id);
      if (permDesc == null) {
        break missingId;
      }

      id = R.id.permStatus;
      TextView permStatus = ViewFinder.findView(rootView, id);
      if (permStatus == null) {
        break missingId;
      }

      id = R.id.permTitle;
      TextView permTitle = ViewFinder.findView(rootView, id);
      if (permTitle == null) {
        break missingId;
      }

      id = R.id.permToggle;
      MaterialSwitch permToggle = ViewFinder.findView(rootView, id);
      if (permToggle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a MaterialCardView; the card
      // itself is not passed to the constructor.
      MaterialCardView cardView = (MaterialCardView) rootView;
      return new ItemPermissionBinding(permAction, permDesc, permStatus, permTitle, permToggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

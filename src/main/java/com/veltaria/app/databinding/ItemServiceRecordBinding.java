/*
 * Binds the item_service_record layout, a MaterialCardView root with text views for a center name,
 * details and metadata. The inflate overloads inflate the layout detached, add it to parent on
 * request, and call bind. bind resolves the three text views and throws a NullPointerException
 * naming the first missing id.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltaria.app.R;
import com.google.android.material.card.MaterialCardView;

import app.core.ViewFinder;

public final class ItemServiceRecordBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final TextView textCenterName;

  @NonNull
  public final TextView textDetails;

  @NonNull
  public final TextView textMeta;

  public ItemServiceRecordBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView textCenterName, @NonNull TextView textDetails, @NonNull TextView textMeta) {
    this.rootView = rootView;
    this.textCenterName = textCenterName;
    this.textDetails = textDetails;
    this.textMeta = textMeta;
  }

  @NonNull
  public static ItemServiceRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the record root reaches bind; attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_service_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceRecordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // Each id is stored before its lookup, so a break on a missing textDetails reports textDetails
    // even though textCenterName was found.
    missingId: {
      id = R.id.textCenterName;
      TextView textCenterName = ViewFinder.findView(rootView, id);
      if (textCenterName == null) {
        break missingId;
      }

      id = R.id.textDetails;
      TextView textDetails = ViewFinder.findView(rootView, id);
      if (textDetails == null) {
        break missingId;
      }

      id = R.id.textMeta;
      TextView textMeta = ViewFinder.findView(rootView, id);
      if (textMeta == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a MaterialCardView.
      return new ItemServiceRecordBinding((MaterialCardView) rootView, textCenterName, textDetails,
          textMeta);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

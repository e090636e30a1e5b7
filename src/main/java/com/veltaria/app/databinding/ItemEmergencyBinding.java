/*
 * Binds the item_emergency layout: a MaterialCardView root with a call button and two text views
 * for a name and a number. Both inflate overloads inflate the layout detached, add it to the
 * parent if asked, and then run bind. bind resolves the three views in order and throws a
 * NullPointerException naming the first one it cannot find.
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

import app.core.ViewFinder;

public final class ItemEmergencyBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final MaterialButton callButton;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView number;

  public ItemEmergencyBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton callButton, @NonNull TextView name, @NonNull TextView number) {
    this.rootView = rootView;
    this.callButton = callButton;
    this.name = name;
    this.number = number;
  }

  @NonNull
  public static ItemEmergencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmergencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_emergency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmergencyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // Each step stores its id before the lookup, so a break leaves id at the missing view. If name
    // is missing, for example, callButton has already been found and the error names the id of
    // name.
    missingId: {
      id = R.id.callButton;
      MaterialButton callButton = ViewFinder.findView(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewFinder.findView(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewFinder.findView(rootView, id);
      if (number == null) {
        break missingId;
      }

      // The cast requires the layout root to be a MaterialCardView.
      return new ItemEmergencyBinding((MaterialCardView) rootView, callButton, name, number);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

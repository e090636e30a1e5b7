/*
 * Binds the item_home_quick_tile layout, a MaterialCardView root with three text views for a
 * tile's description, icon and title. inflate creates the layout detached, adds it to parent only
 * when asked, and passes the root to bind. bind can also wrap a view that was inflated elsewhere.
 * getRoot returns the same card that the public rootView field holds.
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

public final class ItemHomeQuickTileBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final TextView textTileDesc;

  @NonNull
  public final TextView textTileIcon;

  @NonNull
  public final TextView textTileTitle;

  public ItemHomeQuickTileBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView textTileDesc, @NonNull TextView textTileIcon,
      @NonNull TextView textTileTitle) {
    this.rootView = rootView;
    this.textTileDesc = textTileDesc;
    this.textTileIcon = textTileIcon;
    this.textTileTitle = textTileTitle;
  }

  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeQuickTileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeQuickTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent without
    // attaching. A true attachToParent with a null parent then throws at addView.
    View root = inflater.inflate(R.layout.item_home_quick_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeQuickTileBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // Lookups run in the order desc, icon, title. The first one that comes back null ends the
    // block with id still set to it, and only that id is reported.
    missingId: {
      id = R.id.textTileDesc;
      TextView textTileDesc = ViewFinder.findView(rootView, id);
      if (textTileDesc == null) {
        break missingId;
      }

      id = R.id.textTileIcon;
      TextView textTileIcon = ViewFinder.findView(rootView, id);
      if (textTileIcon == null) {
        break missingId;
      }

      id = R.id.textTileTitle;
      TextView textTileTitle = ViewFinder.findView(rootView, id);
      if (textTileTitle == null) {
        break missingId;
      }

      return new ItemHomeQuickTileBinding((MaterialCardView) rootView, textTileDesc, textTileIcon,
          textTileTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

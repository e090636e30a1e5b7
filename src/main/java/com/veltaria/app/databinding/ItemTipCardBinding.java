/*
 * Binds the tip card layout to its two text views. `inflate` builds the hierarchy without a
 * parent, adds it to `parent` only when asked, then hands the root to `bind`. `bind` looks up the
 * body text first and then the number text. The first lookup that returns null ends the search,
 * and `bind` throws a NullPointerException carrying that view's resource name.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltaria.app.R;
import com.google.android.material.card.MaterialCardView;

import app.core.ViewFinder;

public final class ItemTipCardBinding {

  public final TextView textTipBody;

  public final TextView textTipNumber;

  public ItemTipCardBinding(TextView textTipBody, TextView textTipNumber) {
    this.textTipBody = textTipBody;
    this.textTipNumber = textTipNumber;
  }

  public static ItemTipCardBinding inflate(LayoutInflater inflater) {
    // Passing a null parent means the root's XML layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new view hierarchy from the specified parent.
   *
   * @param attachToParent whether to attach the inflated hierarchy to {@code parent}
   * @return The binding.
   */
  public static ItemTipCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false and then calling `addView` keeps `view` as the inflated root, so
    // `bind` gets the card and not the parent.
    View view = inflater.inflate(R.layout.item_tip_card, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  public static ItemTipCardBinding bind(View rootView) {
    int id;
    // `id` always holds the ID tried last, so after the break it names the first view that was not
    // found.
    missingId: {
      id = R.id.textTipBody;
      TextView textTipBody = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textTipBody != null) {
        id = R.id.textTipNumber;
        TextView textTipNumber = (TextView) ViewFinder.findChildViewById(rootView, id);
        if (textTipNumber != null) {
          MaterialCardView materialCardView = (MaterialCardView) rootView;
          return new ItemTipCardBinding(textTipBody, textTipNumber);
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the nearby-workshop card layout and exposes its root card, two buttons and two text views
 * as fields. `inflate` creates the hierarchy detached from `parent` and attaches it by hand only
 * when requested, then always goes through `bind`. `bind` checks the children in a fixed order:
 * call button, navigate button, meta text, name text. The first missing child stops the chain and
 * produces a NullPointerException naming it.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltaria.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import app.core.ViewFinder;

public final class ItemWorkshopNearBinding {

  /**
   * The root view itself, cast to a card, so callers can style or click the whole item.
   */
  public final MaterialCardView cardRoot;

  public final MaterialButton btnCall;

  public final MaterialButton btnNavigate;

  public final TextView textWorkshopMeta;

  public final TextView textWorkshopName;

  public ItemWorkshopNearBinding(MaterialCardView rootView, MaterialButton btnCall,
      MaterialButton btnNavigate, TextView textWorkshopMeta, TextView textWorkshopName) {
    this.cardRoot = rootView;
    this.btnCall = btnCall;
    this.btnNavigate = btnNavigate;
    this.textWorkshopMeta = textWorkshopMeta;
    this.textWorkshopName = textWorkshopName;
  }

  /**
   * Without a parent, the root's XML layout params are dropped. Callers that need them should use
   * the three-argument form.
   */
  public static ItemWorkshopNearBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new view hierarchy from the specified parent.
   *
   * @param attachToParent whether to attach the inflated hierarchy to {@code parent}
   * @return The binding.
   */
  public static ItemWorkshopNearBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach is forced off here so the returned root is the card, whatever `attachToParent` says.
    View view = inflater.inflate(R.layout.item_workshop_near, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  public static ItemWorkshopNearBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.btnCall;
      // Each found view is cast to its expected widget type, so a layout that swaps a button for
      // another widget fails with ClassCastException rather than null.
      MaterialButton btnCall = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (btnCall != null) {
        id = R.id.btnNavigate;
        MaterialButton btnNavigate = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
        if (btnNavigate != null) {
          id = R.id.textWorkshopMeta;
          TextView textWorkshopMeta = (TextView) ViewFinder.findChildViewById(rootView, id);
          if (textWorkshopMeta != null) {
            id = R.id.textWorkshopName;
            TextView textWorkshopName = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (textWorkshopName != null) {
              // Only reached when all four children were found. The root must be a
              // MaterialCardView, or the cast throws.
              return new ItemWorkshopNearBinding((MaterialCardView) rootView, btnCall, btnNavigate,
                  textWorkshopMeta, textWorkshopName);
            }
          }
        }
      }
      break missingId;
    }
    // `getResourceName` turns the failing numeric ID into its readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_reminder layout: a MaterialCardView root with clear and settings image buttons
 * and text views for an icon, status, subtitle and title. inflate builds the layout detached,
 * attaches it to parent only when asked, and passes it to bind, which can also wrap an existing
 * view. bind resolves all six child views in a fixed order and throws a NullPointerException
 * naming the first id it cannot find, so a holder returned by bind has every field set.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltaria.app.R;
import com.google.android.material.card.MaterialCardView;

import app.core.ViewFinder;

public final class ItemReminderBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final ImageButton clearButton;

  @NonNull
  public final TextView icon;

  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  public ItemReminderBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton clearButton, @NonNull TextView icon,
      @NonNull ImageButton settingsButton, @NonNull TextView status, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.icon = icon;
    this.settingsButton = settingsButton;
    this.status = status;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static ItemReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The card is inflated detached so bind searches the card itself; attaching it afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReminderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // The views are checked in the order clearButton, icon, settingsButton, status, subtitle,
    // title. If settingsButton is missing, for example, id still holds its value when the block is
    // left.
    missingId: {
      id = R.id.clearButton;
      ImageButton clearButton = ViewFinder.findView(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.icon;
      TextView icon = ViewFinder.findView(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      ImageButton settingsButton = ViewFinder.findView(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewFinder.findView(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewFinder.findView(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewFinder.findView(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or the cast throws.
      return new ItemReminderBinding((MaterialCardView) rootView, clearButton, icon,
          settingsButton, status, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

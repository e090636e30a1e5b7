/*
 * Binds the item_pid_reading layout, a LinearLayout root holding a MaterialSwitch and three text
 * views for a hint, a name and a value. The inflate overloads inflate the layout detached, add it
 * to parent if asked, and call bind, which also accepts a view inflated elsewhere. bind returns a
 * holder only when all four views are found; otherwise it throws a NullPointerException naming the
 * first missing id.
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
import com.google.android.material.materialswitch.MaterialSwitch;

import app.core.ViewFinder;

public final class ItemPidReadingBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialSwitch switchPidActive;

  @NonNull
  public final TextView textPidHint;

  @NonNull
  public final TextView textPidName;

  @NonNull
  public final TextView textPidValue;

  public ItemPidReadingBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialSwitch switchPidActive, @NonNull TextView textPidHint,
      @NonNull TextView textPidName, @NonNull TextView textPidValue) {
    this.rootView = rootView;
    this.switchPidActive = switchPidActive;
    this.textPidHint = textPidHint;
    this.textPidName = textPidName;
    this.textPidValue = textPidValue;
  }

  @NonNull
  public static ItemPidReadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPidReadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false inflates without attaching, so bind sees the row root; a true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_pid_reading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPidReadingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // switchPidActive is looked up first, then the three text views. A break keeps the id of the
    // lookup that returned null, for example textPidName when the switch and hint were found.
    missingId: {
      id = R.id.switchPidActive;
      MaterialSwitch switchPidActive = ViewFinder.findView(rootView, id);
      if (switchPidActive == null) {
        break missingId;
      }

      id = R.id.textPidHint;
      TextView textPidHint = ViewFinder.findView(rootView, id);
      if (textPidHint == null) {
        break missingId;
      }

      id = R.id.textPidName;
      TextView textPidName = ViewFinder.findView(rootView, id);
      if (textPidName == null) {
        break missingId;
      }

      id = R.id.textPidValue;
      TextView textPidValue = ViewFinder.findView(rootView, id);
      if (textPidValue == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; otherwise a ClassCastException is thrown.
      return new ItemPidReadingBinding((LinearLayout) rootView, switchPidActive, textPidHint,
          textPidName, textPidValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

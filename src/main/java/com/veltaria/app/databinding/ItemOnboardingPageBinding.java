/*
 * Binds the item_onboarding_page layout, a LinearLayout root with four text views for a page's
 * body, icon, tagline and title. The inflate overloads inflate the layout detached, add it to
 * parent when requested, and hand the root to bind. bind also works on an existing view and
 * returns a holder only once every text view is found; otherwise it throws a NullPointerException
 * that names the missing id.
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

import app.core.ViewFinder;

public final class ItemOnboardingPageBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView textPageBody;

  @NonNull
  public final TextView textPageIcon;

  @NonNull
  public final TextView textPageTagline;

  @NonNull
  public final TextView textPageTitle;

  public ItemOnboardingPageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textPageBody, @NonNull TextView textPageIcon,
      @NonNull TextView textPageTagline, @NonNull TextView textPageTitle) {
    this.rootView = rootView;
    this.textPageBody = textPageBody;
    this.textPageIcon = textPageIcon;
    this.textPageTagline = textPageTagline;
    this.textPageTitle = textPageTitle;
  }

  @NonNull
  public static ItemOnboardingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOnboardingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view as the page root, so bind looks inside it. A
    // true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_onboarding_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOnboardingPageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // id is set before each lookup. When textPageTagline is missing, for example, the first two
    // lookups have succeeded and id names textPageTagline in the error.
    missingId: {
      id = R.id.textPageBody;
      TextView textPageBody = ViewFinder.findView(rootView, id);
      if (textPageBody == null) {
        break missingId;
      }

      id = R.id.textPageIcon;
      TextView textPageIcon = ViewFinder.findView(rootView, id);
      if (textPageIcon == null) {
        break missingId;
      }

      id = R.id.textPageTagline;
      TextView textPageTagline = ViewFinder.findView(rootView, id);
      if (textPageTagline == null) {
        break missingId;
      }

      id = R.id.textPageTitle;
      TextView textPageTitle = ViewFinder.findView(rootView, id);
      if (textPageTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemOnboardingPageBinding((LinearLayout) rootView, textPageBody, textPageIcon,
          textPageTagline, textPageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

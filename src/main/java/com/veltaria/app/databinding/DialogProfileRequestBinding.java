/*
 * Binds the dialog_profile_request layout to typed references for its ScrollView root and six text
 * input fields. Both inflate overloads inflate the layout and then call bind, and bind can also be
 * given a view inflated elsewhere. bind looks up each field by id and throws a
 * NullPointerException naming the first id it cannot find, so it returns a holder only when every
 * field is present.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltaria.app.R;
import com.google.android.material.textfield.TextInputEditText;

import app.core.ViewFinder;

public final class DialogProfileRequestBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextInputEditText inputAdapter;

  @NonNull
  public final TextInputEditText inputBrand;

  @NonNull
  public final TextInputEditText inputEngine;

  @NonNull
  public final TextInputEditText inputModel;

  @NonNull
  public final TextInputEditText inputNote;

  @NonNull
  public final TextInputEditText inputYear;

  public DialogProfileRequestBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText inputAdapter, @NonNull TextInputEditText inputBrand,
      @NonNull TextInputEditText inputEngine, @NonNull TextInputEditText inputModel,
      @NonNull TextInputEditText inputNote, @NonNull TextInputEditText inputYear) {
    this.rootView = rootView;
    this.inputAdapter = inputAdapter;
    this.inputBrand = inputBrand;
    this.inputEngine = inputEngine;
    this.inputModel = inputModel;
    this.inputNote = inputNote;
    this.inputYear = inputYear;
  }

  @NonNull
  public static DialogProfileRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProfileRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so parent only supplies layout params and
    // the returned view is the layout root, which is what bind searches. Adding it by hand
    // afterwards needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.dialog_profile_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProfileRequestBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // Each lookup sets id first, so a break leaves id naming the missing view, and only the first
    // missing one is reported. If inputEngine is absent, for example, the block breaks after two
    // lookups succeed and the message names inputEngine.
    missingId: {
      id = R.id.inputAdapter;
      TextInputEditText inputAdapter = ViewFinder.findView(rootView, id);
      if (inputAdapter == null) {
        break missingId;
      }

      id = R.id.inputBrand;
      TextInputEditText inputBrand = ViewFinder.findView(rootView, id);
      if (inputBrand == null) {
        break missingId;
      }

      id = R.id.inputEngine;
      TextInputEditText inputEngine = ViewFinder.findView(rootView, id);
      if (inputEngine == null) {
        break missingId;
      }

      id = R.id.inputModel;
      TextInputEditText inputModel = ViewFinder.findView(rootView, id);
      if (inputModel == null) {
        break missingId;
      }

      id = R.id.inputNote;
      TextInputEditText inputNote = ViewFinder.findView(rootView, id);
      if (inputNote == null) {
        break missingId;
      }

      id = R.id.inputYear;
      TextInputEditText inputYear = ViewFinder.findView(rootView, id);
      if (inputYear == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ScrollView.
      return new DialogProfileRequestBinding((ScrollView) rootView, inputAdapter, inputBrand,
          inputEngine, inputModel, inputNote, inputYear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the nearby-workshops layout. inflate builds the activity_workshop_near tree and passes its
 * root to bind. bind looks up five views by id in order and throws an exception naming the first
 * one it cannot find. The root and four of the views end up in final fields, while the hint
 * TextView is only required to exist. The binding holds references and nothing else.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltaria.app.R;
import com.google.android.material.appbar.MaterialToolbar;

import app.core.ViewFinder;

/**
 * Holds four views of the nearby-workshops layout. Field names differ from the ids:
 * workshopsProgress is progressWorkshops, workshopsRecycler is recyclerWorkshops, and workshopsEmptyText is
 * textWorkshopEmpty.
 */
public final class ActivityWorkshopNearBinding {
  public final LinearLayout rootView;

  public final ProgressBar workshopsProgress;

  public final RecyclerView workshopsRecycler;

  public final TextView workshopsEmptyText;

  public final MaterialToolbar toolbar;

  /**
   * Parameters map to fields by position, and emptyText is stored as workshopsEmptyText. Nothing
   * is checked for null here, so only instances built through bind are guaranteed to have non-null
   * fields.
   */
  public ActivityWorkshopNearBinding(LinearLayout rootView,
      ProgressBar workshopsProgress, RecyclerView workshopsRecycler,
      TextView emptyText, MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.workshopsProgress = workshopsProgress;
    this.workshopsRecycler = workshopsRecycler;
    this.workshopsEmptyText = emptyText;
    this.toolbar = toolbar;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the XML root are ignored.
   */
  public static ActivityWorkshopNearBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Adds the root to parent itself when asked, so bind always receives the layout's root. A null
   * parent with attachToParent true throws NullPointerException at addView.
   */
  public static ActivityWorkshopNearBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_workshop_near, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityWorkshopNearBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // The local variables keep the id names. The constructor call below maps them onto the
      // differently named fields.
      id = R.id.progressWorkshops;
      ProgressBar progressWorkshops = (ProgressBar) ViewFinder.findChildViewById(rootView, R.id.progressWorkshops);
      if (progressWorkshops == null) {
        break missingId;
      }

      id = R.id.recyclerWorkshops;
      RecyclerView recyclerWorkshops = (RecyclerView) ViewFinder.findChildViewById(rootView, R.id.recyclerWorkshops);
      if (recyclerWorkshops == null) {
        break missingId;
      }

      id = R.id.textWorkshopEmpty;
      TextView textWorkshopEmpty = (TextView) ViewFinder.findChildViewById(rootView, R.id.textWorkshopEmpty);
      if (textWorkshopEmpty == null) {
        break missingId;
      }

      // Required like the others: bind throws if textWorkshopHint is absent, even though the
      // constructor takes no hint view.
      id = R.id.textWorkshopHint;
      TextView textWorkshopHint = (TextView) ViewFinder.findChildViewById(rootView, R.id.textWorkshopHint);
      if (textWorkshopHint == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The root must be a LinearLayout, or this cast
      // throws ClassCastException.
      return new ActivityWorkshopNearBinding((LinearLayout) rootView, progressWorkshops,
          recyclerWorkshops, textWorkshopEmpty, toolbar);
    }
    // getResourceName resolves the failed id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as this NullPointerException, never as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Ties the acercade layout to typed references: inflate builds the view tree from
 * R.layout.acercade and hands its root to bind, which looks up each of the eight required child
 * views by ID and only then calls the private constructor. Because the constructor is private and
 * bind checks every ID first, each public view field of a returned instance is non-null. A failed
 * lookup stops bind with a NullPointerException naming the missing ID, so a layout that drops or
 * renames one of these IDs fails when the screen is first bound.
 */
package com.valvinix.ajerurerjsamovil.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.R;

public final class AcercadeBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts it to ConstraintLayout, so the
   * layout's top element must be one or the cast throws ClassCastException.
   */
  private final ConstraintLayout rootView;

  public final ImageView imageView;

  public final ImageView imageView4;

  public final TextView textView10;

  public final TextView textView11;

  public final TextView textView12;

  public final TextView textView6;

  public final TextView textView7;

  public final TextView textView9;

  private AcercadeBinding(ConstraintLayout rootView, ImageView imageView,
      ImageView imageView4, TextView textView10, TextView textView11,
      TextView textView12, TextView textView6, TextView textView7,
      TextView textView9) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.imageView4 = imageView4;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView9 = textView9;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must add getRoot to a window or view itself.
   */
  public static AcercadeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AcercadeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater and attaches by hand below, so parent only supplies layout
    // params here; if attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.acercade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AcercadeBinding bind(View rootView) {
    // Leaving the block means the view whose ID is in "id" was not found.
    int id;
    missingId: {
      id = R.id.imageView;
      // findChildViewById searches below rootView for this ID and returns null when no view
      // carries it, which is what each following null check tests.
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded, so none of the constructor arguments is
      // null.
      return new AcercadeBinding((ConstraintLayout) rootView, imageView, imageView4, textView10,
          textView11, textView12, textView6, textView7, textView9);
    }
    // Gives the full resource name, e.g. com.valvinix.ajerurerjsamovil:id/textView9, so the message
    // names the layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

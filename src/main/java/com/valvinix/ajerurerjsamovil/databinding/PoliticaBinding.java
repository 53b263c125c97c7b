/*
 * Binds the politica layout: the inflate overloads build its view tree and pass the root to bind,
 * which finds three TextViews by id and keeps them as public fields next to the ConstraintLayout
 * root. A root inflated elsewhere can go straight to bind, and both paths fail the same way when
 * an id is absent.
 */
package com.valvinix.ajerurerjsamovil.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.R;

public final class PoliticaBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView textView10;

  public final TextView textView11;

  public final TextView textView6;

  private PoliticaBinding(ConstraintLayout rootView, TextView textView10,
      TextView textView11, TextView textView6) {
    this.rootView = rootView;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView6 = textView6;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so no parent layout params apply and the view stays detached.
   */
  public static PoliticaBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PoliticaBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attaching, so the parent only supplies layout params
    // and addView below does the attaching; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.politica, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PoliticaBinding bind(View rootView) {
    // On the first missing view, leave the block with its id still in "id".
    int id;
    missingId: {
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

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new PoliticaBinding((ConstraintLayout) rootView, textView10, textView11, textView6);
    }
    // Lookups run in field order, so only the first absent id is reported: with textView11
    // missing, the message names it and textView6 is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

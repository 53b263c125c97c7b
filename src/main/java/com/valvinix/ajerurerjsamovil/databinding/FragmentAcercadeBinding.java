/*
 * Holds typed references to the views of the fragment_acercade layout, a ConstraintLayout root
 * with two ImageViews and six TextViews. Both inflate overloads inflate that layout and hand its
 * root to bind, which looks up each id and either builds an instance with every field filled or
 * throws naming the first missing id. The fields are final and set only by the private
 * constructor, so they never change after bind returns.
 */
package com.valvinix.ajerurerjsamovil.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.R;

public final class FragmentAcercadeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView9;

  /**
   * Only bind calls this, after all eight lookups succeeded, so no field is ever null.
   */
  private FragmentAcercadeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull ImageView imageView4, @NonNull TextView textView10, @NonNull TextView textView11,
      @NonNull TextView textView12, @NonNull TextView textView6, @NonNull TextView textView7,
      @NonNull TextView textView9) {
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
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAcercadeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAcercadeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps LayoutInflater returning the layout's own root rather than the parent, which
    // bind needs; attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_acercade, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView is called on null and
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAcercadeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imageView;
      // The declared type fixes the cast, so a view of another class at this id throws
      // ClassCastException here rather than counting as missing.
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

      // The root is cast only after every child is found; a root of another class gets through the
      // lookups and fails on this cast.
      return new FragmentAcercadeBinding((ConstraintLayout) rootView, imageView, imageView4,
          textView10, textView11, textView12, textView6, textView7, textView9);
    }
    // Looks up the text name of the id left by the first failed lookup, for example the name for
    // R.id.textView12 when textView10 and textView11 were found but textView12 was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds activity_avanzada_not, which shares the list, two text views and toolbar IDs of
 * activity_avanzada but has none of its buttons. inflate builds the layout and bind resolves each
 * ID in order, throwing a NullPointerException that names the first one not found; only when all
 * four are present does the private constructor run, so every field of a returned instance is set.
 */
package com.valvinix.ajerurerjsamovil.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.ListView;
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.R;

public final class ActivityAvanzadaNotBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ListView lista;

  public final TextView textView42;

  public final TextView textView64;

  public final ToolbarBinding toolbar;

  private ActivityAvanzadaNotBinding(ConstraintLayout rootView, ListView lista,
      TextView textView42, TextView textView64, ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.lista = lista;
    this.textView42 = textView42;
    this.textView64 = textView64;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    // Returns the same root bind received, cast to ConstraintLayout, so the layout's top element
    // must be of that type.
    return rootView;
  }

  public static ActivityAvanzadaNotBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAvanzadaNotBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null for the addView below; otherwise parent
    // only lends layout params.
    View root = inflater.inflate(R.layout.activity_avanzada_not, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAvanzadaNotBinding bind(View rootView) {
    // Leaving the block means the view whose ID is in "id" was not found.
    int id;
    missingId: {
      id = R.id.lista;
      ListView lista = ViewBindings.findChildViewById(rootView, id);
      if (lista == null) {
        break missingId;
      }

      id = R.id.textView42;
      TextView textView42 = ViewBindings.findChildViewById(rootView, id);
      if (textView42 == null) {
        break missingId;
      }

      id = R.id.textView64;
      TextView textView64 = ViewBindings.findChildViewById(rootView, id);
      if (textView64 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar field exposes the included layout's children through this nested binding
      // rather than as fields of this class.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityAvanzadaNotBinding((ConstraintLayout) rootView, lista, textView42,
          textView64, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

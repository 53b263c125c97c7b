/*
 * Binds activity_clientes: inflate builds the layout and passes the root to bind, which resolves a
 * list, an AutoCompleteTextView, a text view and the included toolbar by ID, then builds the
 * instance through the private constructor. A missing ID stops bind with a NullPointerException
 * naming the first one absent, so each field of a returned instance is non-null.
 */
package com.valvinix.ajerurerjsamovil.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.R;

public final class ActivityClientesBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Named exactly as its layout ID R.id.ListViewClientes, capital letter included; renaming the ID
   * in the layout breaks the reference used in bind.
   */
  public final ListView ListViewClientes;

  public final AutoCompleteTextView buspro;

  public final TextView clientes;

  public final ToolbarBinding toolbar;

  private ActivityClientesBinding(ConstraintLayout rootView,
      ListView ListViewClientes, AutoCompleteTextView buspro,
      TextView clientes, ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.ListViewClientes = ListViewClientes;
    this.buspro = buspro;
    this.clientes = clientes;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityClientesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityClientesBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Parent only lends layout params; the one-argument inflate passes null here, and
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_clientes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityClientesBinding bind(View rootView) {
    // Leaving the block means the view whose ID is in "id" was not found.
    int id;
    missingId: {
      id = R.id.ListViewClientes;
      ListView ListViewClientes = ViewBindings.findChildViewById(rootView, id);
      if (ListViewClientes == null) {
        break missingId;
      }

      id = R.id.buspro;
      // Cast to AutoCompleteTextView at this assignment, so a different widget type under this ID
      // throws ClassCastException instead of being reported as missing.
      AutoCompleteTextView buspro = ViewBindings.findChildViewById(rootView, id);
      if (buspro == null) {
        break missingId;
      }

      id = R.id.clientes;
      TextView clientes = ViewBindings.findChildViewById(rootView, id);
      if (clientes == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // Reached only when all four lookups succeed; the root must be a ConstraintLayout for the
      // cast to pass.
      return new ActivityClientesBinding((ConstraintLayout) rootView, ListViewClientes, buspro,
          clientes, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the productosrueba layout, a LinearLayout holding a button and two EditText fields. Each
 * inflate overload inflates the layout, optionally adds it to a parent, then hands the root to
 * bind, which resolves the three required children by id and stores them as public final fields. A
 * root inflated elsewhere may go straight to bind, and any missing child aborts with an exception
 * naming its id.
 */
package com.valvinix.ajerurerjsamovil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valvinix.ajerurerjsamovil.R;

public final class ProductosruebaBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button buttonGrabar;

  public final EditText editTextId;

  public final EditText editTextNombre;

  private ProductosruebaBinding(LinearLayout rootView, Button buttonGrabar,
      EditText editTextId, EditText editTextNombre) {
    this.rootView = rootView;
    this.buttonGrabar = buttonGrabar;
    this.editTextId = editTextId;
    this.editTextNombre = editTextNombre;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached view: null parent and false, so no parent layout params are used.
   */
  public static ProductosruebaBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ProductosruebaBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is left to addView, so attachToParent
    // true with a null parent fails there.
    View root = inflater.inflate(R.layout.productosrueba, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProductosruebaBinding bind(View rootView) {
    // On the first missing view, leave the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.buttonGrabar;
      Button buttonGrabar = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrabar == null) {
        break missingId;
      }

      id = R.id.editTextId;
      EditText editTextId = ViewBindings.findChildViewById(rootView, id);
      if (editTextId == null) {
        break missingId;
      }

      id = R.id.editTextNombre;
      EditText editTextNombre = ViewBindings.findChildViewById(rootView, id);
      if (editTextNombre == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; otherwise ClassCastException is
      // thrown.
      return new ProductosruebaBinding((LinearLayout) rootView, buttonGrabar, editTextId,
          editTextNombre);
    }
    // getResourceName turns the int id into its package:type/name form so the message is readable;
    // id still holds the first lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the stock layout, whose LinearLayout root holds a TableLayout and a title TextView.
 * Inflation goes through inflate, which hands the root to bind, and bind looks up both children by
 * id, failing on the first absent one.
 */
package com.valvinix.ajerurerjsamovil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.R;

public final class StockBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TableLayout tbProductos;

  public final TextView texttitle1;

  private StockBinding(LinearLayout rootView, TableLayout tbProductos,
      TextView texttitle1) {
    this.rootView = rootView;
    this.tbProductos = tbProductos;
    this.texttitle1 = texttitle1;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static StockBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static StockBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false so the parent only contributes layout params; addView does the attaching,
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.stock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StockBinding bind(View rootView) {
    // On the first missing view, leave the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.tbProductos;
      TableLayout tbProductos = ViewBindings.findChildViewById(rootView, id);
      if (tbProductos == null) {
        break missingId;
      }

      id = R.id.texttitle1;
      TextView texttitle1 = ViewBindings.findChildViewById(rootView, id);
      if (texttitle1 == null) {
        break missingId;
      }

      return new StockBinding((LinearLayout) rootView, tbProductos, texttitle1);
    }
    // Lookup order is tbProductos then texttitle1, so if both are absent only tbProductos is
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the four required views of the activity_productos layout: a list, an
 * autocomplete search box, a label and an included toolbar. inflate creates the view tree and
 * hands it to bind, which checks each id in turn and throws on the first one that is missing. A
 * successful bind wraps the toolbar view in its own ToolbarBinding and stores each reference in a
 * final field.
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

public final class ActivityProductosBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Capitalised because it matches R.id.ListViewProductos exactly; callers reach the list through
   * this name.
   */
  public final ListView ListViewProductos;

  public final AutoCompleteTextView buspro;

  public final TextView productos;

  public final ToolbarBinding toolbar;

  private ActivityProductosBinding(ConstraintLayout rootView,
      ListView ListViewProductos, AutoCompleteTextView buspro,
      TextView productos, ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.ListViewProductos = ListViewProductos;
    this.buspro = buspro;
    this.productos = productos;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityProductosBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params unless attachToParent is true, in which case it must be
   * non-null.
   */
  public static ActivityProductosBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_productos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout from the android.support.constraint package, or the
   * constructor cast throws after the lookups succeed.
   */
  public static ActivityProductosBinding bind(View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.ListViewProductos;
      ListView ListViewProductos = ViewBindings.findChildViewById(rootView, id);
      if (ListViewProductos == null) {
        break missingId;
      }

      id = R.id.buspro;
      AutoCompleteTextView buspro = ViewBindings.findChildViewById(rootView, id);
      if (buspro == null) {
        break missingId;
      }

      id = R.id.productos;
      TextView productos = ViewBindings.findChildViewById(rootView, id);
      if (productos == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityProductosBinding((ConstraintLayout) rootView, ListViewProductos, buspro,
          productos, binding_toolbar);
    }
    // If ListViewProductos is absent, the message names that id even when the later views are
    // missing too, because its check runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

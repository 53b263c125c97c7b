/*
 * Binds activity_avanzada: inflate builds the layout and passes its root to bind, which resolves
 * three buttons, a list, three text views and an included toolbar by ID before building the
 * instance through the private constructor. Lookups run in a fixed order and the first absent ID
 * ends bind with a NullPointerException naming that ID, so IDs after it are not checked. The
 * toolbar is found as a plain View and wrapped in its own ToolbarBinding, so its child views are
 * reached through the toolbar field rather than directly on this class.
 */
package com.valvinix.ajerurerjsamovil.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.R;

public final class ActivityAvanzadaBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final Button btnBackup;

  public final Button btnBackup1;

  public final ListView lista;

  public final TextView textView42;

  public final TextView textView64;

  public final TextView textView66;

  /**
   * Nested binding for the included toolbar, built by ToolbarBinding.bind from the view that
   * carries R.id.toolbar.
   */
  public final ToolbarBinding toolbar;

  public final Button vaciar;

  private ActivityAvanzadaBinding(ConstraintLayout rootView, Button btnBackup,
      Button btnBackup1, ListView lista, TextView textView42,
      TextView textView64, TextView textView66, ToolbarBinding toolbar,
      Button vaciar) {
    this.rootView = rootView;
    this.btnBackup = btnBackup;
    this.btnBackup1 = btnBackup1;
    this.lista = lista;
    this.textView42 = textView42;
    this.textView64 = textView64;
    this.textView66 = textView66;
    this.toolbar = toolbar;
    this.vaciar = vaciar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityAvanzadaBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAvanzadaBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Parent only lends layout params here; with attachToParent true, a null parent makes the
    // addView below throw.
    View root = inflater.inflate(R.layout.activity_avanzada, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAvanzadaBinding bind(View rootView) {
    // Leaving the block means the view whose ID is in "id" was not found.
    int id;
    missingId: {
      id = R.id.btn_backup;
      Button btnBackup = ViewBindings.findChildViewById(rootView, id);
      if (btnBackup == null) {
        break missingId;
      }

      id = R.id.btn_backup_1;
      Button btnBackup1 = ViewBindings.findChildViewById(rootView, id);
      if (btnBackup1 == null) {
        break missingId;
      }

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

      id = R.id.textView66;
      TextView textView66 = ViewBindings.findChildViewById(rootView, id);
      if (textView66 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Held as a plain View because only the included layout's root is needed here; its children
      // are bound by ToolbarBinding on the next step.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs before the vaciar lookup, so anything ToolbarBinding.bind throws surfaces before a
      // missing vaciar would be reported.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.vaciar;
      Button vaciar = ViewBindings.findChildViewById(rootView, id);
      if (vaciar == null) {
        break missingId;
      }

      return new ActivityAvanzadaBinding((ConstraintLayout) rootView, btnBackup, btnBackup1, lista,
          textView42, textView64, textView66, binding_toolbar, vaciar);
    }
    // The label and this local share the name missingId without clashing, because Java keeps
    // statement labels and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

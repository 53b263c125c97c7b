/*
 * Exposes the views of the fragment_config_cuenta layout, whose root is a ScrollView, as typed
 * public fields. inflate creates the layout and passes its root to bind, and bind can also take a
 * root inflated elsewhere. bind looks up fourteen required children in field order and throws at
 * the first one it cannot find, so every binding it returns has all fields non-null.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.R;

public final class FragmentConfigCuentaBinding implements ViewBinding {
  /**
   * Root of the inflated layout, reachable only through getRoot with its ScrollView type.
   */
  private final ScrollView rootView;

  public final Button cancelar;

  public final EditText codigo;

  public final EditText codsucursal;

  public final EditText contrasenia;

  public final Button guardar;

  public final Button modificar;

  /**
   * A LinearLayout found by its own ID inside the layout; it is a different view from the
   * ScrollView root.
   */
  public final LinearLayout principal;

  public final TextView textView5;

  public final TextView textView52;

  public final TextView textView53;

  public final TextView textView54;

  public final TextView textView60;

  public final TextView textView62;

  public final EditText usuario;

  /**
   * Only bind calls this, after every lookup has returned a view; the arguments follow field
   * declaration order.
   */
  private FragmentConfigCuentaBinding(ScrollView rootView, Button cancelar,
      EditText codigo, EditText codsucursal, EditText contrasenia,
      Button guardar, Button modificar, LinearLayout principal,
      TextView textView5, TextView textView52, TextView textView53,
      TextView textView54, TextView textView60, TextView textView62,
      EditText usuario) {
    this.rootView = rootView;
    this.cancelar = cancelar;
    this.codigo = codigo;
    this.codsucursal = codsucursal;
    this.contrasenia = contrasenia;
    this.guardar = guardar;
    this.modificar = modificar;
    this.principal = principal;
    this.textView5 = textView5;
    this.textView52 = textView52;
    this.textView53 = textView53;
    this.textView54 = textView54;
    this.textView60 = textView60;
    this.textView62 = textView62;
    this.usuario = usuario;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static FragmentConfigCuentaBinding inflate(LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  public static FragmentConfigCuentaBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than parent; when
    // attaching is requested, addView does it and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_config_cuenta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before the lookups, so a root that fails bind may already be inside
    // parent.
    return bind(root);
  }

  public static FragmentConfigCuentaBinding bind(View rootView) {
    // Holds the ID of the lookup in progress so the throw below can report which view was missing.
    int id;
    missingId: {
      id = R.id.cancelar;
      // Each result is checked at once; the first null leaves the labeled block and skips every
      // later lookup.
      Button cancelar = ViewBindings.findChildViewById(rootView, id);
      if (cancelar == null) {
        break missingId;
      }

      id = R.id.codigo;
      EditText codigo = ViewBindings.findChildViewById(rootView, id);
      if (codigo == null) {
        break missingId;
      }

      id = R.id.codsucursal;
      EditText codsucursal = ViewBindings.findChildViewById(rootView, id);
      if (codsucursal == null) {
        break missingId;
      }

      id = R.id.contrasenia;
      EditText contrasenia = ViewBindings.findChildViewById(rootView, id);
      if (contrasenia == null) {
        break missingId;
      }

      id = R.id.guardar;
      Button guardar = ViewBindings.findChildViewById(rootView, id);
      if (guardar == null) {
        break missingId;
      }

      id = R.id.modificar;
      Button modificar = ViewBindings.findChildViewById(rootView, id);
      if (modificar == null) {
        break missingId;
      }

      id = R.id.principal;
      LinearLayout principal = ViewBindings.findChildViewById(rootView, id);
      if (principal == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView52;
      TextView textView52 = ViewBindings.findChildViewById(rootView, id);
      if (textView52 == null) {
        break missingId;
      }

      id = R.id.textView53;
      TextView textView53 = ViewBindings.findChildViewById(rootView, id);
      if (textView53 == null) {
        break missingId;
      }

      id = R.id.textView54;
      TextView textView54 = ViewBindings.findChildViewById(rootView, id);
      if (textView54 == null) {
        break missingId;
      }

      id = R.id.textView60;
      TextView textView60 = ViewBindings.findChildViewById(rootView, id);
      if (textView60 == null) {
        break missingId;
      }

      id = R.id.textView62;
      TextView textView62 = ViewBindings.findChildViewById(rootView, id);
      if (textView62 == null) {
        break missingId;
      }

      id = R.id.usuario;
      EditText usuario = ViewBindings.findChildViewById(rootView, id);
      if (usuario == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root given to bind is not a ScrollView; it runs
      // only after all fourteen lookups succeed.
      return new FragmentConfigCuentaBinding((ScrollView) rootView, cancelar, codigo, codsucursal,
          contrasenia, guardar, modificar, principal, textView5, textView52, textView53, textView54,
          textView60, textView62, usuario);
    }
    // Converts the failed ID to its resource name for the message; for example, a layout without
    // usuario passes thirteen checks, fails at the last, and reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so the failure surfaces when the binding is first created rather than later when
    // a null field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Exposes the views of the fragment_config_impresion layout, rooted at a ScrollView, as typed
 * public fields. inflate builds the layout and hands its root to bind, which can also be called
 * directly on a root inflated elsewhere. bind looks up twenty-five required children in the order
 * the fields are declared and throws at the first one it cannot find, so a returned binding has no
 * null field. Instances cannot change once built.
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

/**
 * Every field is final and set once through the private constructor, with no setter or reset, so a
 * fresh layout needs a fresh binding.
 */
public final class FragmentConfigImpresionBinding implements ViewBinding {
  /**
   * Top view of the inflated layout; unlike some bindings, it has no public field of its own and
   * is reached only through getRoot.
   */
  private final ScrollView rootView;

  public final Button cancelar;

  public final EditText codpuntoventa;

  public final EditText codsucursal;

  public final EditText direccion;

  public final EditText empresa;

  public final Button guardar;

  public final EditText iniciofactura;

  public final Button modificar;

  /**
   * A LinearLayout found by ID inside the layout, distinct from the ScrollView root.
   */
  public final LinearLayout principal;

  public final EditText ruc;

  public final EditText telefono;

  public final TextView textView45;

  public final TextView textView5;

  public final TextView textView52;

  public final TextView textView53;

  public final TextView textView55;

  public final TextView textView61;

  public final TextView textView62;

  public final TextView textView63;

  public final TextView textView71;

  public final TextView textView75;

  public final TextView textView79;

  public final EditText timbradonumero;

  public final TextView titulol;

  public final EditText valideztimbrado;

  /**
   * bind passes these arguments positionally in field declaration order, so adding a view means
   * changing the field, this parameter list, the assignments and the call in bind together.
   */
  private FragmentConfigImpresionBinding(ScrollView rootView, Button cancelar,
      EditText codpuntoventa, EditText codsucursal, EditText direccion,
      EditText empresa, Button guardar, EditText iniciofactura,
      Button modificar, LinearLayout principal, EditText ruc,
      EditText telefono, TextView textView45, TextView textView5,
      TextView textView52, TextView textView53, TextView textView55,
      TextView textView61, TextView textView62, TextView textView63,
      TextView textView71, TextView textView75, TextView textView79,
      EditText timbradonumero, TextView titulol,
      EditText valideztimbrado) {
    this.rootView = rootView;
    this.cancelar = cancelar;
    this.codpuntoventa = codpuntoventa;
    this.codsucursal = codsucursal;
    this.direccion = direccion;
    this.empresa = empresa;
    this.guardar = guardar;
    this.iniciofactura = iniciofactura;
    this.modificar = modificar;
    this.principal = principal;
    this.ruc = ruc;
    this.telefono = telefono;
    this.textView45 = textView45;
    this.textView5 = textView5;
    this.textView52 = textView52;
    this.textView53 = textView53;
    this.textView55 = textView55;
    this.textView61 = textView61;
    this.textView62 = textView62;
    this.textView63 = textView63;
    this.textView71 = textView71;
    this.textView75 = textView75;
    this.textView79 = textView79;
    this.timbradonumero = timbradonumero;
    this.titulol = titulol;
    this.valideztimbrado = valideztimbrado;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static FragmentConfigImpresionBinding inflate(LayoutInflater inflater) {
    // Inflates with no container, so the root is left unattached and without container layout
    // params; the caller adds getRoot() where it belongs.
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, because it is then passed to addView;
   * with false, a null parent is accepted.
   */
  public static FragmentConfigImpresionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching and makes it return the inflated root itself;
    // parent, when present, only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_config_impresion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a lookup failure leaves root already added to parent.
    return bind(root);
  }

  public static FragmentConfigImpresionBinding bind(View rootView) {
    // Updated before each lookup, so after a failed one it still names the view that was missing.
    int id;
    // Labeled block: a failed check breaks straight to the throw after the block, and only a
    // complete pass reaches the return inside it.
    missingId: {
      id = R.id.cancelar;
      // findChildViewById gives null when no view with this ID exists under rootView; every such
      // null ends binding at once.
      Button cancelar = ViewBindings.findChildViewById(rootView, id);
      if (cancelar == null) {
        break missingId;
      }

      id = R.id.codpuntoventa;
      EditText codpuntoventa = ViewBindings.findChildViewById(rootView, id);
      if (codpuntoventa == null) {
        break missingId;
      }

      id = R.id.codsucursal;
      EditText codsucursal = ViewBindings.findChildViewById(rootView, id);
      if (codsucursal == null) {
        break missingId;
      }

      id = R.id.direccion;
      EditText direccion = ViewBindings.findChildViewById(rootView, id);
      if (direccion == null) {
        break missingId;
      }

      id = R.id.empresa;
      EditText empresa = ViewBindings.findChildViewById(rootView, id);
      if (empresa == null) {
        break missingId;
      }

      id = R.id.guardar;
      Button guardar = ViewBindings.findChildViewById(rootView, id);
      if (guardar == null) {
        break missingId;
      }

      id = R.id.iniciofactura;
      EditText iniciofactura = ViewBindings.findChildViewById(rootView, id);
      if (iniciofactura == null) {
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

      id = R.id.ruc;
      EditText ruc = ViewBindings.findChildViewById(rootView, id);
      if (ruc == null) {
        break missingId;
      }

      id = R.id.telefono;
      EditText telefono = ViewBindings.findChildViewById(rootView, id);
      if (telefono == null) {
        break missingId;
      }

      id = R.id.textView45;
      TextView textView45 = ViewBindings.findChildViewById(rootView, id);
      if (textView45 == null) {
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

      id = R.id.textView55;
      TextView textView55 = ViewBindings.findChildViewById(rootView, id);
      if (textView55 == null) {
        break missingId;
      }

      id = R.id.textView61;
      TextView textView61 = ViewBindings.findChildViewById(rootView, id);
      if (textView61 == null) {
        break missingId;
      }

      id = R.id.textView62;
      TextView textView62 = ViewBindings.findChildViewById(rootView, id);
      if (textView62 == null) {
        break missingId;
      }

      id = R.id.textView63;
      TextView textView63 = ViewBindings.findChildViewById(rootView, id);
      if (textView63 == null) {
        break missingId;
      }

      id = R.id.textView71;
      TextView textView71 = ViewBindings.findChildViewById(rootView, id);
      if (textView71 == null) {
        break missingId;
      }

      id = R.id.textView75;
      TextView textView75 = ViewBindings.findChildViewById(rootView, id);
      if (textView75 == null) {
        break missingId;
      }

      id = R.id.textView79;
      TextView textView79 = ViewBindings.findChildViewById(rootView, id);
      if (textView79 == null) {
        break missingId;
      }

      id = R.id.timbradonumero;
      EditText timbradonumero = ViewBindings.findChildViewById(rootView, id);
      if (timbradonumero == null) {
        break missingId;
      }

      id = R.id.titulol;
      TextView titulol = ViewBindings.findChildViewById(rootView, id);
      if (titulol == null) {
        break missingId;
      }

      id = R.id.valideztimbrado;
      EditText valideztimbrado = ViewBindings.findChildViewById(rootView, id);
      if (valideztimbrado == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups have found a view; the cast throws
      // ClassCastException if the root given to bind is not a ScrollView.
      return new FragmentConfigImpresionBinding((ScrollView) rootView, cancelar, codpuntoventa,
          codsucursal, direccion, empresa, guardar, iniciofactura, modificar, principal, ruc,
          telefono, textView45, textView5, textView52, textView53, textView55, textView61,
          textView62, textView63, textView71, textView75, textView79, timbradonumero, titulol,
          valideztimbrado);
    }
    // getResourceName turns the numeric ID into its package:type/entry name; for example, a layout
    // lacking timbradonumero passes twenty-two checks, fails at the next, and the message names
    // timbradonumero.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown unchecked so callers need no handling; no binding with null fields is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

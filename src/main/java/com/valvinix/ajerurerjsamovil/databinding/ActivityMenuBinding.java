/*
 * Gives typed references to the buttons, labels and included toolbar of the activity_menu layout,
 * so callers need no lookups of their own. Callers either inflate the layout through one of the
 * two inflate methods, which both end in bind, or pass an already inflated tree straight to bind.
 * bind looks up all twenty-one required ids under the root in a fixed order and wraps the toolbar
 * view in its own ToolbarBinding. It builds an instance only when every lookup succeeds, and
 * otherwise throws. Every field is final and set once by the private constructor, so a built
 * instance never changes which views it points to.
 */
package com.valvinix.ajerurerjsamovil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.R;

public final class ActivityMenuBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot; its type is FrameLayout
   * because bind casts the root to that type.
   */
  private final FrameLayout rootView;

  public final ImageButton clientes;

  public final ImageButton cobros;

  public final ImageButton historial;

  public final ImageButton pedidos;

  public final ImageButton productos;

  public final ImageButton responsa;

  public final ImageButton salir;

  public final ImageButton sincro;

  public final TextView textView5;

  /**
   * Nested binding for the included toolbar, built by ToolbarBinding.bind from the view found
   * under the toolbar id, rather than the raw view itself.
   */
  public final ToolbarBinding toolbar;

  public final TextView usuario;

  public final TextView usuario10;

  public final TextView usuario2;

  public final TextView usuario3;

  public final TextView usuario4;

  public final TextView usuario5;

  public final TextView usuario6;

  public final TextView usuario7;

  public final TextView usuario8;

  public final TextView usuario9;

  public final ImageButton ventas;

  /**
   * Private, so instances come only from bind, which has already checked that none of these view
   * arguments is null.
   */
  private ActivityMenuBinding(FrameLayout rootView, ImageButton clientes,
      ImageButton cobros, ImageButton historial, ImageButton pedidos,
      ImageButton productos, ImageButton responsa, ImageButton salir,
      ImageButton sincro, TextView textView5, ToolbarBinding toolbar,
      TextView usuario, TextView usuario10, TextView usuario2,
      TextView usuario3, TextView usuario4, TextView usuario5,
      TextView usuario6, TextView usuario7, TextView usuario8,
      TextView usuario9, ImageButton ventas) {
    this.rootView = rootView;
    this.clientes = clientes;
    this.cobros = cobros;
    this.historial = historial;
    this.pedidos = pedidos;
    this.productos = productos;
    this.responsa = responsa;
    this.salir = salir;
    this.sincro = sincro;
    this.textView5 = textView5;
    this.toolbar = toolbar;
    this.usuario = usuario;
    this.usuario10 = usuario10;
    this.usuario2 = usuario2;
    this.usuario3 = usuario3;
    this.usuario4 = usuario4;
    this.usuario5 = usuario5;
    this.usuario6 = usuario6;
    this.usuario7 = usuario7;
    this.usuario8 = usuario8;
    this.usuario9 = usuario9;
    this.ventas = ventas;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, so callers can use FrameLayout methods
   * without a cast.
   */
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  public static ActivityMenuBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMenuBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and then attaches by hand if asked; a non-null parent still lets
    // the inflater derive layout params from it. When attachToParent is true, parent must be
    // non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Reuses bind, so a tree inflated here gets the same missing-view checks as one bound from
    // outside.
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout; the cast happens only after all lookups pass, so a wrong root
   * type surfaces as ClassCastException rather than as a missing id.
   */
  public static ActivityMenuBinding bind(View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    // Lookups run in field order and the first null wins. If both cobros and ventas are absent,
    // the error names cobros, because the break at its check skips every later lookup.
    missingId: {
      id = R.id.clientes;
      ImageButton clientes = ViewBindings.findChildViewById(rootView, id);
      if (clientes == null) {
        break missingId;
      }

      id = R.id.cobros;
      ImageButton cobros = ViewBindings.findChildViewById(rootView, id);
      if (cobros == null) {
        break missingId;
      }

      id = R.id.historial;
      ImageButton historial = ViewBindings.findChildViewById(rootView, id);
      if (historial == null) {
        break missingId;
      }

      id = R.id.pedidos;
      ImageButton pedidos = ViewBindings.findChildViewById(rootView, id);
      if (pedidos == null) {
        break missingId;
      }

      id = R.id.productos;
      ImageButton productos = ViewBindings.findChildViewById(rootView, id);
      if (productos == null) {
        break missingId;
      }

      id = R.id.responsa;
      ImageButton responsa = ViewBindings.findChildViewById(rootView, id);
      if (responsa == null) {
        break missingId;
      }

      id = R.id.salir;
      ImageButton salir = ViewBindings.findChildViewById(rootView, id);
      if (salir == null) {
        break missingId;
      }

      id = R.id.sincro;
      ImageButton sincro = ViewBindings.findChildViewById(rootView, id);
      if (sincro == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View and handed to the toolbar's own binding; any exception from
      // ToolbarBinding.bind is not caught here and leaves bind before the later lookups run.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.usuario;
      TextView usuario = ViewBindings.findChildViewById(rootView, id);
      if (usuario == null) {
        break missingId;
      }

      // The usuario ids are checked in string order, so usuario10 comes before usuario2. A missing
      // usuario10 is therefore reported even when usuario2 is also missing.
      id = R.id.usuario10;
      TextView usuario10 = ViewBindings.findChildViewById(rootView, id);
      if (usuario10 == null) {
        break missingId;
      }

      id = R.id.usuario2;
      TextView usuario2 = ViewBindings.findChildViewById(rootView, id);
      if (usuario2 == null) {
        break missingId;
      }

      id = R.id.usuario3;
      TextView usuario3 = ViewBindings.findChildViewById(rootView, id);
      if (usuario3 == null) {
        break missingId;
      }

      id = R.id.usuario4;
      TextView usuario4 = ViewBindings.findChildViewById(rootView, id);
      if (usuario4 == null) {
        break missingId;
      }

      id = R.id.usuario5;
      TextView usuario5 = ViewBindings.findChildViewById(rootView, id);
      if (usuario5 == null) {
        break missingId;
      }

      id = R.id.usuario6;
      TextView usuario6 = ViewBindings.findChildViewById(rootView, id);
      if (usuario6 == null) {
        break missingId;
      }

      id = R.id.usuario7;
      TextView usuario7 = ViewBindings.findChildViewById(rootView, id);
      if (usuario7 == null) {
        break missingId;
      }

      id = R.id.usuario8;
      TextView usuario8 = ViewBindings.findChildViewById(rootView, id);
      if (usuario8 == null) {
        break missingId;
      }

      id = R.id.usuario9;
      TextView usuario9 = ViewBindings.findChildViewById(rootView, id);
      if (usuario9 == null) {
        break missingId;
      }

      id = R.id.ventas;
      ImageButton ventas = ViewBindings.findChildViewById(rootView, id);
      if (ventas == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned non-null, so every field of the new
      // instance is set.
      return new ActivityMenuBinding((FrameLayout) rootView, clientes, cobros, historial, pedidos,
          productos, responsa, salir, sincro, textView5, binding_toolbar, usuario, usuario10,
          usuario2, usuario3, usuario4, usuario5, usuario6, usuario7, usuario8, usuario9, ventas);
    }
    // id still holds the lookup that came back null, because each break follows its own
    // assignment. A missing ventas, for example, is reported as
    // "com.valvinix.ajerurerjsamovil:id/ventas".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers either get a fully bound object or none at
    // all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

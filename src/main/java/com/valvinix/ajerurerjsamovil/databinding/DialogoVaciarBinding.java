/*
 * Holds typed references to the views of the dialogo_vaciar layout, whose root is a ScrollView
 * containing checkboxes, buttons, two text views, a divider and a nested LinearLayout. Callers
 * either inflate the layout through one of the two inflate overloads, which both end in bind, or
 * pass an already inflated view straight to bind. bind looks up every expected id below the root
 * and either returns an instance with every field filled or throws, naming the first id it could
 * not find. All fields are final and are set once in the private constructor, so a returned
 * instance never holds a null view.
 */
package com.valvinix.ajerurerjsamovil.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.R;

/**
 * Implementing ViewBinding lets generic code reach the layout's root through getRoot without
 * knowing this class; the public fields are the only other way in.
 */
public final class DialogoVaciarBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows it to ScrollView so callers need
   * no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox bancos;

  @NonNull
  public final CheckBox clientes;

  @NonNull
  public final CheckBox cobradores;

  @NonNull
  public final CheckBox comprobantes;

  @NonNull
  public final Button confirmar;

  @NonNull
  public final CheckBox detalle;

  /**
   * Declared as plain View, so whatever view class the layout puts under this id passes bind's
   * lookup.
   */
  @NonNull
  public final View divider2;

  @NonNull
  public final CheckBox empresa;

  @NonNull
  public final CheckBox iva;

  @NonNull
  public final CheckBox moneda;

  @NonNull
  public final Button ninguno;

  @NonNull
  public final CheckBox notificacionpedido;

  @NonNull
  public final CheckBox pedido;

  @NonNull
  public final CheckBox precios;

  /**
   * A container found below the root, not the root itself; bind requires it to be a LinearLayout.
   */
  @NonNull
  public final LinearLayout principal;

  @NonNull
  public final CheckBox productos;

  @NonNull
  public final CheckBox tarjetas;

  @NonNull
  public final TextView textView80;

  @NonNull
  public final TextView textView83;

  @NonNull
  public final CheckBox tipocliente;

  @NonNull
  public final CheckBox tiponotificacion;

  @NonNull
  public final Button todos;

  @NonNull
  public final CheckBox vendedores;

  private DialogoVaciarBinding(@NonNull ScrollView rootView, @NonNull CheckBox bancos,
      @NonNull CheckBox clientes, @NonNull CheckBox cobradores, @NonNull CheckBox comprobantes,
      @NonNull Button confirmar, @NonNull CheckBox detalle, @NonNull View divider2,
      @NonNull CheckBox empresa, @NonNull CheckBox iva, @NonNull CheckBox moneda,
      @NonNull Button ninguno, @NonNull CheckBox notificacionpedido, @NonNull CheckBox pedido,
      @NonNull CheckBox precios, @NonNull LinearLayout principal, @NonNull CheckBox productos,
      @NonNull CheckBox tarjetas, @NonNull TextView textView80, @NonNull TextView textView83,
      @NonNull CheckBox tipocliente, @NonNull CheckBox tiponotificacion, @NonNull Button todos,
      @NonNull CheckBox vendedores) {
    this.rootView = rootView;
    this.bancos = bancos;
    this.clientes = clientes;
    this.cobradores = cobradores;
    this.comprobantes = comprobantes;
    this.confirmar = confirmar;
    this.detalle = detalle;
    this.divider2 = divider2;
    this.empresa = empresa;
    this.iva = iva;
    this.moneda = moneda;
    this.ninguno = ninguno;
    this.notificacionpedido = notificacionpedido;
    this.pedido = pedido;
    this.precios = precios;
    this.principal = principal;
    this.productos = productos;
    this.tarjetas = tarjetas;
    this.textView80 = textView80;
    this.textView83 = textView83;
    this.tipocliente = tipocliente;
    this.tiponotificacion = tiponotificacion;
    this.todos = todos;
    this.vendedores = vendedores;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogoVaciarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogoVaciarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent only as the source of layout params; with true,
    // LayoutInflater would return the parent instead of the layout's own root, and bind would then
    // search the wrong tree.
    View root = inflater.inflate(R.layout.dialogo_vaciar, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a view is missing the exception is thrown while the root
    // is already in parent.
    return bind(root);
  }

  @NonNull
  public static DialogoVaciarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bancos;
      // The generic return type is fixed by this local's declared type, so a view of another class
      // under this id fails with ClassCastException at this assignment instead of being reported
      // as missing.
      CheckBox bancos = ViewBindings.findChildViewById(rootView, id);
      if (bancos == null) {
        break missingId;
      }

      id = R.id.clientes;
      CheckBox clientes = ViewBindings.findChildViewById(rootView, id);
      if (clientes == null) {
        break missingId;
      }

      id = R.id.cobradores;
      CheckBox cobradores = ViewBindings.findChildViewById(rootView, id);
      if (cobradores == null) {
        break missingId;
      }

      id = R.id.comprobantes;
      CheckBox comprobantes = ViewBindings.findChildViewById(rootView, id);
      if (comprobantes == null) {
        break missingId;
      }

      id = R.id.confirmar;
      Button confirmar = ViewBindings.findChildViewById(rootView, id);
      if (confirmar == null) {
        break missingId;
      }

      id = R.id.detalle;
      CheckBox detalle = ViewBindings.findChildViewById(rootView, id);
      if (detalle == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.empresa;
      CheckBox empresa = ViewBindings.findChildViewById(rootView, id);
      if (empresa == null) {
        break missingId;
      }

      id = R.id.iva;
      CheckBox iva = ViewBindings.findChildViewById(rootView, id);
      if (iva == null) {
        break missingId;
      }

      id = R.id.moneda;
      CheckBox moneda = ViewBindings.findChildViewById(rootView, id);
      if (moneda == null) {
        break missingId;
      }

      id = R.id.ninguno;
      Button ninguno = ViewBindings.findChildViewById(rootView, id);
      if (ninguno == null) {
        break missingId;
      }

      id = R.id.notificacionpedido;
      CheckBox notificacionpedido = ViewBindings.findChildViewById(rootView, id);
      if (notificacionpedido == null) {
        break missingId;
      }

      id = R.id.pedido;
      CheckBox pedido = ViewBindings.findChildViewById(rootView, id);
      if (pedido == null) {
        break missingId;
      }

      id = R.id.precios;
      CheckBox precios = ViewBindings.findChildViewById(rootView, id);
      if (precios == null) {
        break missingId;
      }

      id = R.id.principal;
      // Unlike divider2, this lookup demands a LinearLayout; any other container class under this
      // id fails the assignment.
      LinearLayout principal = ViewBindings.findChildViewById(rootView, id);
      if (principal == null) {
        break missingId;
      }

      id = R.id.productos;
      CheckBox productos = ViewBindings.findChildViewById(rootView, id);
      if (productos == null) {
        break missingId;
      }

      id = R.id.tarjetas;
      CheckBox tarjetas = ViewBindings.findChildViewById(rootView, id);
      if (tarjetas == null) {
        break missingId;
      }

      id = R.id.textView80;
      TextView textView80 = ViewBindings.findChildViewById(rootView, id);
      if (textView80 == null) {
        break missingId;
      }

      id = R.id.textView83;
      TextView textView83 = ViewBindings.findChildViewById(rootView, id);
      if (textView83 == null) {
        break missingId;
      }

      id = R.id.tipocliente;
      CheckBox tipocliente = ViewBindings.findChildViewById(rootView, id);
      if (tipocliente == null) {
        break missingId;
      }

      id = R.id.tiponotificacion;
      CheckBox tiponotificacion = ViewBindings.findChildViewById(rootView, id);
      if (tiponotificacion == null) {
        break missingId;
      }

      id = R.id.todos;
      Button todos = ViewBindings.findChildViewById(rootView, id);
      if (todos == null) {
        break missingId;
      }

      id = R.id.vendedores;
      CheckBox vendedores = ViewBindings.findChildViewById(rootView, id);
      if (vendedores == null) {
        break missingId;
      }

      // The cast comes only after every child was found, so a root that is not a ScrollView passes
      // all lookups and then throws ClassCastException here.
      return new DialogoVaciarBinding((ScrollView) rootView, bancos, clientes, cobradores,
          comprobantes, confirmar, detalle, divider2, empresa, iva, moneda, ninguno,
          notificacionpedido, pedido, precios, principal, productos, tarjetas, textView80,
          textView83, tipocliente, tiponotificacion, todos, vendedores);
    }
    // Turns the numeric id into its resource name, such as com.valvinix.ajerurerjsamovil:id/bancos,
    // so the message names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose text is the fixed prefix followed
    // by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

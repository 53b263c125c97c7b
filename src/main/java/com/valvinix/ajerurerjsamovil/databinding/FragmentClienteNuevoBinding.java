/*
 * Exposes every view of the fragment_cliente_nuevo layout as a typed public field, so callers
 * reach them without doing their own lookups. Callers either inflate the layout through inflate,
 * which hands the new root to bind, or pass a root they already have straight to bind. bind looks
 * up each required child by resource ID and throws at the first one it cannot find, so any binding
 * it returns has every field set. Nothing changes after construction, and getRoot returns the
 * RelativeLayout that callers place on screen.
 */
package com.valvinix.ajerurerjsamovil.databinding;

import android.support.constraint.Barrier;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.R;

/**
 * Holds one reference per view in the layout; all fields are final and set only through the
 * private constructor, which only bind calls.
 */
public final class FragmentClienteNuevoBinding implements ViewBinding {
  /**
   * Top view of the inflated layout; it is the same object as frameLayout and is kept here so
   * getRoot can return it with its RelativeLayout type.
   */
  private final RelativeLayout rootView;

  public final EditText apecliente;

  public final Barrier barrier2;

  public final Barrier barrier3;

  public final Button btnBuscarCliente;

  public final Button btnCancelarCliente;

  public final Button btnGuardarCliente;

  public final Button btnModificarCliente;

  public final Button btnNuevoCliente;

  public final EditText cedcliente;

  public final EditText codcliente;

  public final EditText dircliente;

  /**
   * Not looked up by ID: bind assigns the root view itself here, so this field always refers to
   * the same object as getRoot().
   */
  public final RelativeLayout frameLayout;

  public final EditText nombrecliente;

  public final EditText ruccliente;

  public final EditText telcliente;

  public final TextView textView82;

  public final TextView textView85;

  public final TextView textView86;

  public final TextView textView87;

  public final TextView textView88;

  public final TextView textView89;

  public final TextView textView91;

  public final TextView textView92;

  /**
   * Private so that instances come only from bind, which has already checked that none of these
   * arguments is null.
   */
  private FragmentClienteNuevoBinding(RelativeLayout rootView, EditText apecliente,
      Barrier barrier2, Barrier barrier3, Button btnBuscarCliente,
      Button btnCancelarCliente, Button btnGuardarCliente,
      Button btnModificarCliente, Button btnNuevoCliente,
      EditText cedcliente, EditText codcliente, EditText dircliente,
      RelativeLayout frameLayout, EditText nombrecliente,
      EditText ruccliente, EditText telcliente, TextView textView82,
      TextView textView85, TextView textView86, TextView textView87,
      TextView textView88, TextView textView89, TextView textView91,
      TextView textView92) {
    this.rootView = rootView;
    this.apecliente = apecliente;
    this.barrier2 = barrier2;
    this.barrier3 = barrier3;
    this.btnBuscarCliente = btnBuscarCliente;
    this.btnCancelarCliente = btnCancelarCliente;
    this.btnGuardarCliente = btnGuardarCliente;
    this.btnModificarCliente = btnModificarCliente;
    this.btnNuevoCliente = btnNuevoCliente;
    this.cedcliente = cedcliente;
    this.codcliente = codcliente;
    this.dircliente = dircliente;
    this.frameLayout = frameLayout;
    this.nombrecliente = nombrecliente;
    this.ruccliente = ruccliente;
    this.telcliente = telcliente;
    this.textView82 = textView82;
    this.textView85 = textView85;
    this.textView86 = textView86;
    this.textView87 = textView87;
    this.textView88 = textView88;
    this.textView89 = textView89;
    this.textView91 = textView91;
    this.textView92 = textView92;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller has to add getRoot() to a container itself.
   */
  public static FragmentClienteNuevoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; if attachToParent is true and parent is
   * null, parent.addView throws NullPointerException.
   */
  public static FragmentClienteNuevoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater use parent only to build layout params and return the
    // layout's own root rather than parent; attaching is done explicitly below.
    View root = inflater.inflate(R.layout.fragment_cliente_nuevo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run after attaching, so a missing view still throws even though root has already
    // been added to parent.
    return bind(root);
  }

  public static FragmentClienteNuevoBinding bind(View rootView) {
    // Always holds the resource ID of the lookup in progress, so after a break it names the first
    // view that was missing.
    int id;
    // Labeled block: any failed lookup breaks out to the throw that follows it, and only a full
    // pass reaches the return inside it.
    missingId: {
      id = R.id.apecliente;
      // findChildViewById returns null when no view with this ID is found under rootView, and that
      // null triggers the break below.
      EditText apecliente = ViewBindings.findChildViewById(rootView, id);
      if (apecliente == null) {
        break missingId;
      }

      id = R.id.barrier2;
      Barrier barrier2 = ViewBindings.findChildViewById(rootView, id);
      if (barrier2 == null) {
        break missingId;
      }

      id = R.id.barrier3;
      Barrier barrier3 = ViewBindings.findChildViewById(rootView, id);
      if (barrier3 == null) {
        break missingId;
      }

      id = R.id.btnBuscarCliente;
      Button btnBuscarCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarCliente == null) {
        break missingId;
      }

      id = R.id.btnCancelarCliente;
      Button btnCancelarCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelarCliente == null) {
        break missingId;
      }

      id = R.id.btnGuardarCliente;
      Button btnGuardarCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardarCliente == null) {
        break missingId;
      }

      id = R.id.btnModificarCliente;
      Button btnModificarCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnModificarCliente == null) {
        break missingId;
      }

      id = R.id.btnNuevoCliente;
      Button btnNuevoCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnNuevoCliente == null) {
        break missingId;
      }

      id = R.id.cedcliente;
      EditText cedcliente = ViewBindings.findChildViewById(rootView, id);
      if (cedcliente == null) {
        break missingId;
      }

      id = R.id.codcliente;
      EditText codcliente = ViewBindings.findChildViewById(rootView, id);
      if (codcliente == null) {
        break missingId;
      }

      id = R.id.dircliente;
      EditText dircliente = ViewBindings.findChildViewById(rootView, id);
      if (dircliente == null) {
        break missingId;
      }

      // The root itself serves as frameLayout; this cast throws ClassCastException if bind is
      // given a root that is not a RelativeLayout, before the remaining lookups run.
      RelativeLayout frameLayout = (RelativeLayout) rootView;

      id = R.id.nombrecliente;
      EditText nombrecliente = ViewBindings.findChildViewById(rootView, id);
      if (nombrecliente == null) {
        break missingId;
      }

      id = R.id.ruccliente;
      EditText ruccliente = ViewBindings.findChildViewById(rootView, id);
      if (ruccliente == null) {
        break missingId;
      }

      id = R.id.telcliente;
      EditText telcliente = ViewBindings.findChildViewById(rootView, id);
      if (telcliente == null) {
        break missingId;
      }

      id = R.id.textView82;
      TextView textView82 = ViewBindings.findChildViewById(rootView, id);
      if (textView82 == null) {
        break missingId;
      }

      id = R.id.textView85;
      TextView textView85 = ViewBindings.findChildViewById(rootView, id);
      if (textView85 == null) {
        break missingId;
      }

      id = R.id.textView86;
      TextView textView86 = ViewBindings.findChildViewById(rootView, id);
      if (textView86 == null) {
        break missingId;
      }

      id = R.id.textView87;
      TextView textView87 = ViewBindings.findChildViewById(rootView, id);
      if (textView87 == null) {
        break missingId;
      }

      id = R.id.textView88;
      TextView textView88 = ViewBindings.findChildViewById(rootView, id);
      if (textView88 == null) {
        break missingId;
      }

      id = R.id.textView89;
      TextView textView89 = ViewBindings.findChildViewById(rootView, id);
      if (textView89 == null) {
        break missingId;
      }

      id = R.id.textView91;
      TextView textView91 = ViewBindings.findChildViewById(rootView, id);
      if (textView91 == null) {
        break missingId;
      }

      id = R.id.textView92;
      TextView textView92 = ViewBindings.findChildViewById(rootView, id);
      if (textView92 == null) {
        break missingId;
      }

      // Reached only after all 22 ID lookups have succeeded; rootView is cast again for the root
      // field, so root and frameLayout end up as the same object.
      return new FragmentClienteNuevoBinding((RelativeLayout) rootView, apecliente, barrier2,
          barrier3, btnBuscarCliente, btnCancelarCliente, btnGuardarCliente, btnModificarCliente,
          btnNuevoCliente, cedcliente, codcliente, dircliente, frameLayout, nombrecliente,
          ruccliente, telcliente, textView82, textView85, textView86, textView87, textView88,
          textView89, textView91, textView92);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name; for example, if
    // textView85 is absent, id still equals R.id.textView85 and that is the name the message
    // reports.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block; a partly built binding is never
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

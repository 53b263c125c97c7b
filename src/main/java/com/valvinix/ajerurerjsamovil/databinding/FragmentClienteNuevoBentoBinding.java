/*
 * Holds typed references to the views of the fragment_cliente_nuevo_bento layout: a FrameLayout
 * root with EditTexts, TextViews, Buttons and a support Toolbar. Both inflate overloads inflate
 * that layout and pass its root to bind, which is the only path to the private constructor. bind
 * searches below the root for each id in a fixed order and either returns an instance with all
 * fields set or throws a NullPointerException naming the first id it could not find. Every field
 * is final, so a returned instance keeps the same views for its lifetime and none of them is null.
 */
package com.valvinix.ajerurerjsamovil.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.R;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the root through
 * getRoot.
 */
public final class FragmentClienteNuevoBentoBinding implements ViewBinding {
  /**
   * Private and narrowed to FrameLayout through getRoot; the other views are reached through the
   * public fields.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Fields keep the capitalisation of their ids, so these first ones start with an upper-case
   * letter unlike usual Java field names.
   */
  @NonNull
  public final TextView CodClienteNuevo;

  @NonNull
  public final EditText EdtApellidoCliente;

  @NonNull
  public final EditText EdtCedulaCliente;

  @NonNull
  public final EditText EdtCodCliente;

  @NonNull
  public final EditText EdtDireccionCliente;

  @NonNull
  public final EditText EdtEmailCliente;

  @NonNull
  public final EditText EdtNombreCliente;

  @NonNull
  public final EditText EdtRucCliente;

  @NonNull
  public final EditText EdtTelefonoCliente;

  @NonNull
  public final TextView NombreClienteNuevo;

  @NonNull
  public final Button btnCancelarClienteNuevo;

  @NonNull
  public final Button btnEliminarNuevoCliente;

  @NonNull
  public final Button btnGuardarClienteNuevo;

  @NonNull
  public final Button btnModificarClienteNuevo;

  @NonNull
  public final Button btnNuevoClienteAg;

  @NonNull
  public final Button btnSetCliente;

  @NonNull
  public final TextView textView102;

  @NonNull
  public final TextView textView103;

  @NonNull
  public final TextView textView104;

  @NonNull
  public final TextView textView105;

  @NonNull
  public final TextView textView106;

  @NonNull
  public final TextView textView49;

  /**
   * The type is the support library's v7 Toolbar, so the layout must use that class under this id;
   * a framework Toolbar would not satisfy the lookup.
   */
  @NonNull
  public final Toolbar toolbar3;

  private FragmentClienteNuevoBentoBinding(@NonNull FrameLayout rootView,
      @NonNull TextView CodClienteNuevo, @NonNull EditText EdtApellidoCliente,
      @NonNull EditText EdtCedulaCliente, @NonNull EditText EdtCodCliente,
      @NonNull EditText EdtDireccionCliente, @NonNull EditText EdtEmailCliente,
      @NonNull EditText EdtNombreCliente, @NonNull EditText EdtRucCliente,
      @NonNull EditText EdtTelefonoCliente, @NonNull TextView NombreClienteNuevo,
      @NonNull Button btnCancelarClienteNuevo, @NonNull Button btnEliminarNuevoCliente,
      @NonNull Button btnGuardarClienteNuevo, @NonNull Button btnModificarClienteNuevo,
      @NonNull Button btnNuevoClienteAg, @NonNull Button btnSetCliente,
      @NonNull TextView textView102, @NonNull TextView textView103, @NonNull TextView textView104,
      @NonNull TextView textView105, @NonNull TextView textView106, @NonNull TextView textView49,
      @NonNull Toolbar toolbar3) {
    this.rootView = rootView;
    this.CodClienteNuevo = CodClienteNuevo;
    this.EdtApellidoCliente = EdtApellidoCliente;
    this.EdtCedulaCliente = EdtCedulaCliente;
    this.EdtCodCliente = EdtCodCliente;
    this.EdtDireccionCliente = EdtDireccionCliente;
    this.EdtEmailCliente = EdtEmailCliente;
    this.EdtNombreCliente = EdtNombreCliente;
    this.EdtRucCliente = EdtRucCliente;
    this.EdtTelefonoCliente = EdtTelefonoCliente;
    this.NombreClienteNuevo = NombreClienteNuevo;
    this.btnCancelarClienteNuevo = btnCancelarClienteNuevo;
    this.btnEliminarNuevoCliente = btnEliminarNuevoCliente;
    this.btnGuardarClienteNuevo = btnGuardarClienteNuevo;
    this.btnModificarClienteNuevo = btnModificarClienteNuevo;
    this.btnNuevoClienteAg = btnNuevoClienteAg;
    this.btnSetCliente = btnSetCliente;
    this.textView102 = textView102;
    this.textView103 = textView103;
    this.textView104 = textView104;
    this.textView105 = textView105;
    this.textView106 = textView106;
    this.textView49 = textView49;
    this.toolbar3 = toolbar3;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClienteNuevoBentoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and never attaches; the caller adds the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClienteNuevoBentoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument makes LayoutInflater return the layout's own root instead of the parent,
    // which is what bind must search; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_cliente_nuevo_bento, parent, false);
    // A true flag with a null parent makes addView run on null and throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is added, so a missing view throws while the root already sits in
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentClienteNuevoBentoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.CodClienteNuevo;
      // The declared TextView type sets the cast, so an EditText at this id still passes, since
      // EditText extends TextView, while a non-TextView throws ClassCastException here.
      TextView CodClienteNuevo = ViewBindings.findChildViewById(rootView, id);
      if (CodClienteNuevo == null) {
        break missingId;
      }

      id = R.id.EdtApellidoCliente;
      // The reverse does not hold: a plain TextView under this id cannot be cast to EditText and
      // throws here instead of being reported as missing.
      EditText EdtApellidoCliente = ViewBindings.findChildViewById(rootView, id);
      if (EdtApellidoCliente == null) {
        break missingId;
      }

      id = R.id.EdtCedulaCliente;
      EditText EdtCedulaCliente = ViewBindings.findChildViewById(rootView, id);
      if (EdtCedulaCliente == null) {
        break missingId;
      }

      id = R.id.EdtCodCliente;
      EditText EdtCodCliente = ViewBindings.findChildViewById(rootView, id);
      if (EdtCodCliente == null) {
        break missingId;
      }

      id = R.id.EdtDireccionCliente;
      EditText EdtDireccionCliente = ViewBindings.findChildViewById(rootView, id);
      if (EdtDireccionCliente == null) {
        break missingId;
      }

      id = R.id.EdtEmailCliente;
      EditText EdtEmailCliente = ViewBindings.findChildViewById(rootView, id);
      if (EdtEmailCliente == null) {
        break missingId;
      }

      id = R.id.EdtNombreCliente;
      EditText EdtNombreCliente = ViewBindings.findChildViewById(rootView, id);
      if (EdtNombreCliente == null) {
        break missingId;
      }

      id = R.id.EdtRucCliente;
      EditText EdtRucCliente = ViewBindings.findChildViewById(rootView, id);
      if (EdtRucCliente == null) {
        break missingId;
      }

      id = R.id.EdtTelefonoCliente;
      EditText EdtTelefonoCliente = ViewBindings.findChildViewById(rootView, id);
      if (EdtTelefonoCliente == null) {
        break missingId;
      }

      id = R.id.NombreClienteNuevo;
      TextView NombreClienteNuevo = ViewBindings.findChildViewById(rootView, id);
      if (NombreClienteNuevo == null) {
        break missingId;
      }

      id = R.id.btnCancelarClienteNuevo;
      Button btnCancelarClienteNuevo = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelarClienteNuevo == null) {
        break missingId;
      }

      id = R.id.btnEliminarNuevoCliente;
      Button btnEliminarNuevoCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnEliminarNuevoCliente == null) {
        break missingId;
      }

      id = R.id.btnGuardarClienteNuevo;
      Button btnGuardarClienteNuevo = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardarClienteNuevo == null) {
        break missingId;
      }

      id = R.id.btnModificarClienteNuevo;
      Button btnModificarClienteNuevo = ViewBindings.findChildViewById(rootView, id);
      if (btnModificarClienteNuevo == null) {
        break missingId;
      }

      id = R.id.btnNuevoClienteAg;
      Button btnNuevoClienteAg = ViewBindings.findChildViewById(rootView, id);
      if (btnNuevoClienteAg == null) {
        break missingId;
      }

      id = R.id.btnSetCliente;
      Button btnSetCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnSetCliente == null) {
        break missingId;
      }

      id = R.id.textView102;
      TextView textView102 = ViewBindings.findChildViewById(rootView, id);
      if (textView102 == null) {
        break missingId;
      }

      id = R.id.textView103;
      TextView textView103 = ViewBindings.findChildViewById(rootView, id);
      if (textView103 == null) {
        break missingId;
      }

      id = R.id.textView104;
      TextView textView104 = ViewBindings.findChildViewById(rootView, id);
      if (textView104 == null) {
        break missingId;
      }

      id = R.id.textView105;
      TextView textView105 = ViewBindings.findChildViewById(rootView, id);
      if (textView105 == null) {
        break missingId;
      }

      id = R.id.textView106;
      TextView textView106 = ViewBindings.findChildViewById(rootView, id);
      if (textView106 == null) {
        break missingId;
      }

      id = R.id.textView49;
      TextView textView49 = ViewBindings.findChildViewById(rootView, id);
      if (textView49 == null) {
        break missingId;
      }

      id = R.id.toolbar3;
      // Checked last, so it is named in the error only when every earlier view was found.
      Toolbar toolbar3 = ViewBindings.findChildViewById(rootView, id);
      if (toolbar3 == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all children are found; any other root class
      // passes the lookups and then throws ClassCastException here.
      return new FragmentClienteNuevoBentoBinding((FrameLayout) rootView, CodClienteNuevo,
          EdtApellidoCliente, EdtCedulaCliente, EdtCodCliente, EdtDireccionCliente,
          EdtEmailCliente, EdtNombreCliente, EdtRucCliente, EdtTelefonoCliente, NombreClienteNuevo,
          btnCancelarClienteNuevo, btnEliminarNuevoCliente, btnGuardarClienteNuevo,
          btnModificarClienteNuevo, btnNuevoClienteAg, btnSetCliente, textView102, textView103,
          textView104, textView105, textView106, textView49, toolbar3);
    }
    // Converts the id into its resource name, such as
    // com.valvinix.ajerurerjsamovil:id/EdtRucCliente, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a missing view as a NullPointerException whose text is the fixed prefix joined to
    // the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the activity_venta_detalle layout, so callers reach
 * widgets through fields instead of repeated ID lookups. An instance comes from either inflate
 * overload, which inflates the layout and passes its root to bind, or from calling bind directly
 * on a tree that is already inflated. bind resolves each required ID below the root and builds the
 * object only when every lookup succeeds. Otherwise it throws a NullPointerException naming the
 * first ID it could not find. The toolbar child is wrapped in its own ToolbarBinding rather than
 * kept as a plain view, and getRoot returns the ConstraintLayout root that was bound.
 */
package com.valvinix.ajerurerjsamovil.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.R;

/**
 * Every field is final and set once by the private constructor, so an instance stays tied to the
 * one view tree it was built from; a new tree needs a new bind call.
 */
public final class ActivityVentaDetalleBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the incoming root to that type; callers reach it
   * only through getRoot.
   */
  private final ConstraintLayout rootView;

  /**
   * Each public field below is non-null once the object exists, because bind never calls the
   * constructor if any lookup returned null.
   */
  public final RadioButton Prof;

  public final Button btadd;

  public final EditText canprod;

  public final TextView cantidaddet;

  public final ListView carrito;

  public final EditText codprod;

  public final RadioButton contadoDetalle;

  public final TextView cred;

  public final TextView descpro;

  public final TextView fecven;

  public final ImageButton imageButton3;

  public final ImageButton imageButton5;

  public final TextView impdesc;

  public final TextView improd;

  public final TextView lblDesFormaCobro;

  public final TextView lblFormaCobro;

  public final TextView modpag;

  public final TextView nomcli;

  public final TextView nomprod;

  public final TextView nomven;

  public final RadioGroup preciosOp;

  public final TextView precprod;

  public final Spinner spnFormaPago;

  public final TableLayout tableLayout;

  public final RadioButton tarjetaDetalle;

  public final TextView textView101;

  public final TextView textView16;

  public final TextView textView20;

  public final TextView textView21;

  public final TextView textView22;

  public final TextView textView24;

  public final TextView textView25;

  public final TextView textView26;

  public final TextView textView266;

  public final TextView textView27;

  public final TextView textView83;

  public final TextView textView84;

  public final TextView textView99;

  /**
   * Holds the ToolbarBinding that bind built from the view with ID toolbar, not that view itself.
   */
  public final ToolbarBinding toolbar;

  public final TextView totalgral;

  public final TextView tv;

  public final ImageButton ventas2;

  /**
   * Private, so instances come only from bind. Parameter order must match the call in bind
   * exactly: most parameters share the type TextView, so a swapped pair would still compile but
   * point fields at the wrong widgets.
   */
  private ActivityVentaDetalleBinding(ConstraintLayout rootView, RadioButton Prof,
      Button btadd, EditText canprod, TextView cantidaddet,
      ListView carrito, EditText codprod, RadioButton contadoDetalle,
      TextView cred, TextView descpro, TextView fecven,
      ImageButton imageButton3, ImageButton imageButton5, TextView impdesc,
      TextView improd, TextView lblDesFormaCobro, TextView lblFormaCobro,
      TextView modpag, TextView nomcli, TextView nomprod,
      TextView nomven, RadioGroup preciosOp, TextView precprod,
      Spinner spnFormaPago, TableLayout tableLayout,
      RadioButton tarjetaDetalle, TextView textView101, TextView textView16,
      TextView textView20, TextView textView21, TextView textView22,
      TextView textView24, TextView textView25, TextView textView26,
      TextView textView266, TextView textView27, TextView textView83,
      TextView textView84, TextView textView99, ToolbarBinding toolbar,
      TextView totalgral, TextView tv, ImageButton ventas2) {
    this.rootView = rootView;
    this.Prof = Prof;
    this.btadd = btadd;
    this.canprod = canprod;
    this.cantidaddet = cantidaddet;
    this.carrito = carrito;
    this.codprod = codprod;
    this.contadoDetalle = contadoDetalle;
    this.cred = cred;
    this.descpro = descpro;
    this.fecven = fecven;
    this.imageButton3 = imageButton3;
    this.imageButton5 = imageButton5;
    this.impdesc = impdesc;
    this.improd = improd;
    this.lblDesFormaCobro = lblDesFormaCobro;
    this.lblFormaCobro = lblFormaCobro;
    this.modpag = modpag;
    this.nomcli = nomcli;
    this.nomprod = nomprod;
    this.nomven = nomven;
    this.preciosOp = preciosOp;
    this.precprod = precprod;
    this.spnFormaPago = spnFormaPago;
    this.tableLayout = tableLayout;
    this.tarjetaDetalle = tarjetaDetalle;
    this.textView101 = textView101;
    this.textView16 = textView16;
    this.textView20 = textView20;
    this.textView21 = textView21;
    this.textView22 = textView22;
    this.textView24 = textView24;
    this.textView25 = textView25;
    this.textView26 = textView26;
    this.textView266 = textView266;
    this.textView27 = textView27;
    this.textView83 = textView83;
    this.textView84 = textView84;
    this.textView99 = textView99;
    this.toolbar = toolbar;
    this.totalgral = totalgral;
    this.tv = tv;
    this.ventas2 = ventas2;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers can use layout-specific
   * methods without casting; this is the view a caller places on screen.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no layout params from a container and is not attached
   * anywhere; the caller must place getRoot itself.
   */
  public static ActivityVentaDetalleBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with attachToParent true and a null
   * parent, the addView call below throws NullPointerException.
   */
  public static ActivityVentaDetalleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build the root's layout params
    // for that parent while leaving attachment to the check below. Inflating with true would
    // return parent instead of the layout root, and bind would then receive the container.
    View root = inflater.inflate(R.layout.activity_venta_detalle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a required view is absent the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  public static ActivityVentaDetalleBinding bind(View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by name.
    int id;
    // Labeled block: each break skips the return and falls through to the throw, with id still
    // holding the ID whose lookup just failed. Example: with btadd absent, Prof is found, id
    // becomes R.id.btadd, the lookup returns null, and the message ends in btadd's resource name.
    missingId: {
      id = R.id.Prof;
      // The generic result type is inferred from the local's declared type, so a view under this
      // ID that is not a RadioButton throws ClassCastException here instead of yielding null; the
      // same holds for every lookup below.
      RadioButton Prof = ViewBindings.findChildViewById(rootView, id);
      if (Prof == null) {
        break missingId;
      }

      id = R.id.btadd;
      Button btadd = ViewBindings.findChildViewById(rootView, id);
      if (btadd == null) {
        break missingId;
      }

      id = R.id.canprod;
      EditText canprod = ViewBindings.findChildViewById(rootView, id);
      if (canprod == null) {
        break missingId;
      }

      id = R.id.cantidaddet;
      TextView cantidaddet = ViewBindings.findChildViewById(rootView, id);
      if (cantidaddet == null) {
        break missingId;
      }

      id = R.id.carrito;
      ListView carrito = ViewBindings.findChildViewById(rootView, id);
      if (carrito == null) {
        break missingId;
      }

      id = R.id.codprod;
      EditText codprod = ViewBindings.findChildViewById(rootView, id);
      if (codprod == null) {
        break missingId;
      }

      id = R.id.contadoDetalle;
      RadioButton contadoDetalle = ViewBindings.findChildViewById(rootView, id);
      if (contadoDetalle == null) {
        break missingId;
      }

      id = R.id.cred;
      TextView cred = ViewBindings.findChildViewById(rootView, id);
      if (cred == null) {
        break missingId;
      }

      id = R.id.descpro;
      TextView descpro = ViewBindings.findChildViewById(rootView, id);
      if (descpro == null) {
        break missingId;
      }

      id = R.id.fecven;
      TextView fecven = ViewBindings.findChildViewById(rootView, id);
      if (fecven == null) {
        break missingId;
      }

      id = R.id.imageButton3;
      ImageButton imageButton3 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton3 == null) {
        break missingId;
      }

      id = R.id.imageButton5;
      ImageButton imageButton5 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton5 == null) {
        break missingId;
      }

      id = R.id.impdesc;
      TextView impdesc = ViewBindings.findChildViewById(rootView, id);
      if (impdesc == null) {
        break missingId;
      }

      id = R.id.improd;
      TextView improd = ViewBindings.findChildViewById(rootView, id);
      if (improd == null) {
        break missingId;
      }

      id = R.id.lblDesFormaCobro;
      TextView lblDesFormaCobro = ViewBindings.findChildViewById(rootView, id);
      if (lblDesFormaCobro == null) {
        break missingId;
      }

      id = R.id.lblFormaCobro;
      TextView lblFormaCobro = ViewBindings.findChildViewById(rootView, id);
      if (lblFormaCobro == null) {
        break missingId;
      }

      id = R.id.modpag;
      TextView modpag = ViewBindings.findChildViewById(rootView, id);
      if (modpag == null) {
        break missingId;
      }

      id = R.id.nomcli;
      TextView nomcli = ViewBindings.findChildViewById(rootView, id);
      if (nomcli == null) {
        break missingId;
      }

      id = R.id.nomprod;
      TextView nomprod = ViewBindings.findChildViewById(rootView, id);
      if (nomprod == null) {
        break missingId;
      }

      id = R.id.nomven;
      TextView nomven = ViewBindings.findChildViewById(rootView, id);
      if (nomven == null) {
        break missingId;
      }

      id = R.id.preciosOp;
      RadioGroup preciosOp = ViewBindings.findChildViewById(rootView, id);
      if (preciosOp == null) {
        break missingId;
      }

      id = R.id.precprod;
      TextView precprod = ViewBindings.findChildViewById(rootView, id);
      if (precprod == null) {
        break missingId;
      }

      id = R.id.spnFormaPago;
      Spinner spnFormaPago = ViewBindings.findChildViewById(rootView, id);
      if (spnFormaPago == null) {
        break missingId;
      }

      id = R.id.tableLayout;
      TableLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.tarjetaDetalle;
      RadioButton tarjetaDetalle = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaDetalle == null) {
        break missingId;
      }

      id = R.id.textView101;
      TextView textView101 = ViewBindings.findChildViewById(rootView, id);
      if (textView101 == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.textView20;
      TextView textView20 = ViewBindings.findChildViewById(rootView, id);
      if (textView20 == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.textView22;
      TextView textView22 = ViewBindings.findChildViewById(rootView, id);
      if (textView22 == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = ViewBindings.findChildViewById(rootView, id);
      if (textView24 == null) {
        break missingId;
      }

      id = R.id.textView25;
      TextView textView25 = ViewBindings.findChildViewById(rootView, id);
      if (textView25 == null) {
        break missingId;
      }

      id = R.id.textView26;
      TextView textView26 = ViewBindings.findChildViewById(rootView, id);
      if (textView26 == null) {
        break missingId;
      }

      id = R.id.textView266;
      TextView textView266 = ViewBindings.findChildViewById(rootView, id);
      if (textView266 == null) {
        break missingId;
      }

      id = R.id.textView27;
      TextView textView27 = ViewBindings.findChildViewById(rootView, id);
      if (textView27 == null) {
        break missingId;
      }

      id = R.id.textView83;
      TextView textView83 = ViewBindings.findChildViewById(rootView, id);
      if (textView83 == null) {
        break missingId;
      }

      id = R.id.textView84;
      TextView textView84 = ViewBindings.findChildViewById(rootView, id);
      if (textView84 == null) {
        break missingId;
      }

      id = R.id.textView99;
      TextView textView99 = ViewBindings.findChildViewById(rootView, id);
      if (textView99 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because it is only handed to ToolbarBinding.bind, whose result
      // fills the toolbar field.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so anything ToolbarBinding.bind throws surfaces first,
      // even when a later view such as totalgral is also absent.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.totalgral;
      TextView totalgral = ViewBindings.findChildViewById(rootView, id);
      if (totalgral == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.ventas2;
      ImageButton ventas2 = ViewBindings.findChildViewById(rootView, id);
      if (ventas2 == null) {
        break missingId;
      }

      // Reached only after every lookup above returned non-null. The cast requires the bound root
      // itself to be a ConstraintLayout; any other root type throws ClassCastException even though
      // all its children were found.
      return new ActivityVentaDetalleBinding((ConstraintLayout) rootView, Prof, btadd, canprod,
          cantidaddet, carrito, codprod, contadoDetalle, cred, descpro, fecven, imageButton3,
          imageButton5, impdesc, improd, lblDesFormaCobro, lblFormaCobro, modpag, nomcli, nomprod,
          nomven, preciosOp, precprod, spnFormaPago, tableLayout, tarjetaDetalle, textView101,
          textView16, textView20, textView21, textView22, textView24, textView25, textView26,
          textView266, textView27, textView83, textView84, textView99, binding_toolbar, totalgral,
          tv, ventas2);
    }
    // Java keeps labels and variables in separate namespaces, so this local may share the block's
    // label name. getResourceName turns the numeric ID into a readable package:type/entry name for
    // the message, and throws Resources.NotFoundException if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException rather than a checked exception, so callers do not have to handle it,
    // and a handler that catches only other exception types will not intercept a layout mismatch.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

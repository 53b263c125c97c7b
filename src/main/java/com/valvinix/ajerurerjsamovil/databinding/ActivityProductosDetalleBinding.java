/*
 * Binds the activity_productos_detalle layout to typed fields: text labels, one button, two layout
 * guidelines and an included toolbar. inflate creates the tree and passes it to bind, which looks
 * up all twenty-seven required ids in field order and throws on the first one that is missing.
 * Guidelines are required as well, so removing one from the layout makes bind fail even though a
 * guideline draws nothing. On success the private constructor stores every reference in a final
 * field, and the root is exposed as a ConstraintLayout.
 */
package com.valvinix.ajerurerjsamovil.databinding;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.Button;
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.R;

public final class ActivityProductosDetalleBinding implements ViewBinding {
  /**
   * Private root; getRoot returns it with the narrowed ConstraintLayout type.
   */
  private final ConstraintLayout rootView;

  /**
   * Capitalised like its layout id. Fields follow the same case-sensitive order as the lookups in
   * bind, in which uppercase sorts first, so DescMayorista is the first id checked.
   */
  public final TextView DescMayorista;

  public final TextView cantidadstock;

  public final TextView codigo;

  public final TextView descripcion;

  public final TextView enfalta;

  /**
   * The only Button here. The lookup assigns it to a Button, so a view of another type under this
   * id fails with ClassCastException rather than with the missing-view error.
   */
  public final Button falta;

  /**
   * Kept as fields because bind requires them; a layout that lacks either guideline id fails to
   * bind.
   */
  public final Guideline guideline;

  public final Guideline guideline2;

  public final TextView iva;

  public final TextView mayorista;

  public final TextView precio1;

  public final TextView precio2;

  public final TextView proveedor;

  public final TextView textView18;

  public final TextView textView32;

  public final TextView textView34;

  public final TextView textView36;

  public final TextView textView37;

  public final TextView textView38;

  public final TextView textView39;

  public final TextView textView40;

  public final TextView textView44;

  public final TextView textView46;

  public final TextView textView47;

  public final TextView textView51;

  /**
   * Nested binding built by ToolbarBinding.bind from the view under the toolbar id.
   */
  public final ToolbarBinding toolbar;

  public final TextView unidad;

  /**
   * Private; only bind calls it, after confirming that all twenty-seven views exist.
   */
  private ActivityProductosDetalleBinding(ConstraintLayout rootView,
      TextView DescMayorista, TextView cantidadstock, TextView codigo,
      TextView descripcion, TextView enfalta, Button falta,
      Guideline guideline, Guideline guideline2, TextView iva,
      TextView mayorista, TextView precio1, TextView precio2,
      TextView proveedor, TextView textView18, TextView textView32,
      TextView textView34, TextView textView36, TextView textView37,
      TextView textView38, TextView textView39, TextView textView40,
      TextView textView44, TextView textView46, TextView textView47,
      TextView textView51, ToolbarBinding toolbar, TextView unidad) {
    this.rootView = rootView;
    this.DescMayorista = DescMayorista;
    this.cantidadstock = cantidadstock;
    this.codigo = codigo;
    this.descripcion = descripcion;
    this.enfalta = enfalta;
    this.falta = falta;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.iva = iva;
    this.mayorista = mayorista;
    this.precio1 = precio1;
    this.precio2 = precio2;
    this.proveedor = proveedor;
    this.textView18 = textView18;
    this.textView32 = textView32;
    this.textView34 = textView34;
    this.textView36 = textView36;
    this.textView37 = textView37;
    this.textView38 = textView38;
    this.textView39 = textView39;
    this.textView40 = textView40;
    this.textView44 = textView44;
    this.textView46 = textView46;
    this.textView47 = textView47;
    this.textView51 = textView51;
    this.toolbar = toolbar;
    this.unidad = unidad;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityProductosDetalleBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params unless attachToParent is true, in which case it must be
   * non-null because addView is called on it.
   */
  public static ActivityProductosDetalleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_productos_detalle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout. The cast happens only after every lookup, so a wrong root
   * type shows up as ClassCastException, not as a missing id.
   */
  public static ActivityProductosDetalleBinding bind(View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    // Order decides which id the error names. With textView18 and unidad both absent, textView18
    // is reported because its check comes first.
    missingId: {
      id = R.id.DescMayorista;
      TextView DescMayorista = ViewBindings.findChildViewById(rootView, id);
      if (DescMayorista == null) {
        break missingId;
      }

      id = R.id.cantidadstock;
      TextView cantidadstock = ViewBindings.findChildViewById(rootView, id);
      if (cantidadstock == null) {
        break missingId;
      }

      id = R.id.codigo;
      TextView codigo = ViewBindings.findChildViewById(rootView, id);
      if (codigo == null) {
        break missingId;
      }

      id = R.id.descripcion;
      TextView descripcion = ViewBindings.findChildViewById(rootView, id);
      if (descripcion == null) {
        break missingId;
      }

      id = R.id.enfalta;
      TextView enfalta = ViewBindings.findChildViewById(rootView, id);
      if (enfalta == null) {
        break missingId;
      }

      id = R.id.falta;
      Button falta = ViewBindings.findChildViewById(rootView, id);
      if (falta == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.iva;
      TextView iva = ViewBindings.findChildViewById(rootView, id);
      if (iva == null) {
        break missingId;
      }

      id = R.id.mayorista;
      TextView mayorista = ViewBindings.findChildViewById(rootView, id);
      if (mayorista == null) {
        break missingId;
      }

      id = R.id.precio1;
      TextView precio1 = ViewBindings.findChildViewById(rootView, id);
      if (precio1 == null) {
        break missingId;
      }

      id = R.id.precio2;
      TextView precio2 = ViewBindings.findChildViewById(rootView, id);
      if (precio2 == null) {
        break missingId;
      }

      id = R.id.proveedor;
      TextView proveedor = ViewBindings.findChildViewById(rootView, id);
      if (proveedor == null) {
        break missingId;
      }

      // The numbered textView ids follow in string order; every one has two digits here, so this
      // also matches their numeric order.
      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      id = R.id.textView32;
      TextView textView32 = ViewBindings.findChildViewById(rootView, id);
      if (textView32 == null) {
        break missingId;
      }

      id = R.id.textView34;
      TextView textView34 = ViewBindings.findChildViewById(rootView, id);
      if (textView34 == null) {
        break missingId;
      }

      id = R.id.textView36;
      TextView textView36 = ViewBindings.findChildViewById(rootView, id);
      if (textView36 == null) {
        break missingId;
      }

      id = R.id.textView37;
      TextView textView37 = ViewBindings.findChildViewById(rootView, id);
      if (textView37 == null) {
        break missingId;
      }

      id = R.id.textView38;
      TextView textView38 = ViewBindings.findChildViewById(rootView, id);
      if (textView38 == null) {
        break missingId;
      }

      id = R.id.textView39;
      TextView textView39 = ViewBindings.findChildViewById(rootView, id);
      if (textView39 == null) {
        break missingId;
      }

      id = R.id.textView40;
      TextView textView40 = ViewBindings.findChildViewById(rootView, id);
      if (textView40 == null) {
        break missingId;
      }

      id = R.id.textView44;
      TextView textView44 = ViewBindings.findChildViewById(rootView, id);
      if (textView44 == null) {
        break missingId;
      }

      id = R.id.textView46;
      TextView textView46 = ViewBindings.findChildViewById(rootView, id);
      if (textView46 == null) {
        break missingId;
      }

      id = R.id.textView47;
      TextView textView47 = ViewBindings.findChildViewById(rootView, id);
      if (textView47 == null) {
        break missingId;
      }

      id = R.id.textView51;
      TextView textView51 = ViewBindings.findChildViewById(rootView, id);
      if (textView51 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View for the toolbar's own binding; an exception from
      // ToolbarBinding.bind is not caught here and stops bind before unidad is checked.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // Checked after the toolbar is bound, so a missing unidad is reported only once
      // ToolbarBinding.bind has already run successfully.
      id = R.id.unidad;
      TextView unidad = ViewBindings.findChildViewById(rootView, id);
      if (unidad == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list. Most neighbours share the
      // TextView type, so a swap would still compile but would bind labels to the wrong fields.
      return new ActivityProductosDetalleBinding((ConstraintLayout) rootView, DescMayorista,
          cantidadstock, codigo, descripcion, enfalta, falta, guideline, guideline2, iva, mayorista,
          precio1, precio2, proveedor, textView18, textView32, textView34, textView36, textView37,
          textView38, textView39, textView40, textView44, textView46, textView47, textView51,
          binding_toolbar, unidad);
    }
    // id holds the first null lookup, since every break comes right after its own assignment. A
    // missing unidad, for example, is reported as "com.valvinix.ajerurerjsamovil:id/unidad".
    String missingId = rootView.getResources().getResourceName(id);
    // A layout in which only some views are found never produces a binding; callers get this
    // exception instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

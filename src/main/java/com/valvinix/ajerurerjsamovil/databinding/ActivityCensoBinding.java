/*
 * Binds activity_censo to twenty-three typed fields: inflate builds the layout and hands the root
 * to bind, which looks up two buttons, one EditText, nineteen text views and an included toolbar,
 * in the same order the fields are declared. The first ID that no view carries stops bind with a
 * NullPointerException naming it, so the private constructor only ever receives non-null views and
 * each public field of a result is set. Callers read and write the widgets through these fields;
 * apart from them and the root the class holds no state.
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
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.R;

public final class ActivityCensoBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final Button button2;

  public final Button button3;

  /**
   * The only EditText among the fields; every other text field here is a plain TextView.
   */
  public final EditText codcli;

  public final TextView dir;

  public final TextView direccion;

  public final TextView direccion3;

  public final TextView direccion4;

  public final TextView estado;

  public final TextView lat;

  public final TextView lon;

  public final TextView nomcli;

  public final TextView nomcli3;

  public final TextView nomcli4;

  public final TextView telefono3;

  public final TextView telefono4;

  public final TextView telefono5;

  public final TextView telefono6;

  public final TextView textView13;

  public final TextView textView28;

  public final TextView textView29;

  /**
   * Nested binding for the included toolbar; the toolbar's own views are reached through this
   * field, not directly on this class.
   */
  public final ToolbarBinding toolbar;

  public final TextView user;

  public final TextView zona;

  /**
   * Arguments must arrive in field order; since many neighbouring parameters share the TextView
   * type, swapping two of them would still compile and bind the wrong widgets to the fields.
   */
  private ActivityCensoBinding(ConstraintLayout rootView, Button button2,
      Button button3, EditText codcli, TextView dir,
      TextView direccion, TextView direccion3, TextView direccion4,
      TextView estado, TextView lat, TextView lon,
      TextView nomcli, TextView nomcli3, TextView nomcli4,
      TextView telefono3, TextView telefono4, TextView telefono5,
      TextView telefono6, TextView textView13, TextView textView28,
      TextView textView29, ToolbarBinding toolbar, TextView user,
      TextView zona) {
    this.rootView = rootView;
    this.button2 = button2;
    this.button3 = button3;
    this.codcli = codcli;
    this.dir = dir;
    this.direccion = direccion;
    this.direccion3 = direccion3;
    this.direccion4 = direccion4;
    this.estado = estado;
    this.lat = lat;
    this.lon = lon;
    this.nomcli = nomcli;
    this.nomcli3 = nomcli3;
    this.nomcli4 = nomcli4;
    this.telefono3 = telefono3;
    this.telefono4 = telefono4;
    this.telefono5 = telefono5;
    this.telefono6 = telefono6;
    this.textView13 = textView13;
    this.textView28 = textView28;
    this.textView29 = textView29;
    this.toolbar = toolbar;
    this.user = user;
    this.zona = zona;
  }

  @Override
  public ConstraintLayout getRoot() {
    // Returns the root that bind received; no lookup is repeated here.
    return rootView;
  }

  public static ActivityCensoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCensoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params because attaching happens below; a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_censo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id before searching, so when a check fails id still holds the ID that was
   * absent and the message at the end reports exactly that one.
   */
  public static ActivityCensoBinding bind(View rootView) {
    // Leaving the block means the view whose ID is in "id" was not found.
    int id;
    missingId: {
      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.codcli;
      // The generic result is cast to EditText at this assignment, so a view of another type
      // carrying this ID throws ClassCastException rather than counting as missing.
      EditText codcli = ViewBindings.findChildViewById(rootView, id);
      if (codcli == null) {
        break missingId;
      }

      id = R.id.dir;
      TextView dir = ViewBindings.findChildViewById(rootView, id);
      if (dir == null) {
        break missingId;
      }

      id = R.id.direccion;
      TextView direccion = ViewBindings.findChildViewById(rootView, id);
      if (direccion == null) {
        break missingId;
      }

      id = R.id.direccion3;
      TextView direccion3 = ViewBindings.findChildViewById(rootView, id);
      if (direccion3 == null) {
        break missingId;
      }

      id = R.id.direccion4;
      TextView direccion4 = ViewBindings.findChildViewById(rootView, id);
      if (direccion4 == null) {
        break missingId;
      }

      id = R.id.estado;
      TextView estado = ViewBindings.findChildViewById(rootView, id);
      if (estado == null) {
        break missingId;
      }

      id = R.id.lat;
      TextView lat = ViewBindings.findChildViewById(rootView, id);
      if (lat == null) {
        break missingId;
      }

      id = R.id.lon;
      TextView lon = ViewBindings.findChildViewById(rootView, id);
      if (lon == null) {
        break missingId;
      }

      id = R.id.nomcli;
      TextView nomcli = ViewBindings.findChildViewById(rootView, id);
      if (nomcli == null) {
        break missingId;
      }

      id = R.id.nomcli3;
      TextView nomcli3 = ViewBindings.findChildViewById(rootView, id);
      if (nomcli3 == null) {
        break missingId;
      }

      id = R.id.nomcli4;
      TextView nomcli4 = ViewBindings.findChildViewById(rootView, id);
      if (nomcli4 == null) {
        break missingId;
      }

      id = R.id.telefono3;
      TextView telefono3 = ViewBindings.findChildViewById(rootView, id);
      if (telefono3 == null) {
        break missingId;
      }

      id = R.id.telefono4;
      TextView telefono4 = ViewBindings.findChildViewById(rootView, id);
      if (telefono4 == null) {
        break missingId;
      }

      id = R.id.telefono5;
      TextView telefono5 = ViewBindings.findChildViewById(rootView, id);
      if (telefono5 == null) {
        break missingId;
      }

      id = R.id.telefono6;
      TextView telefono6 = ViewBindings.findChildViewById(rootView, id);
      if (telefono6 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView28;
      TextView textView28 = ViewBindings.findChildViewById(rootView, id);
      if (textView28 == null) {
        break missingId;
      }

      id = R.id.textView29;
      TextView textView29 = ViewBindings.findChildViewById(rootView, id);
      if (textView29 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Found as a plain View and then bound by ToolbarBinding, which runs before user and zona
      // are checked, so an exception from it comes first.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.user;
      TextView user = ViewBindings.findChildViewById(rootView, id);
      if (user == null) {
        break missingId;
      }

      id = R.id.zona;
      TextView zona = ViewBindings.findChildViewById(rootView, id);
      if (zona == null) {
        break missingId;
      }

      // Reached only after all twenty-three lookups succeed; the root cast requires the layout's
      // top element to be a ConstraintLayout.
      return new ActivityCensoBinding((ConstraintLayout) rootView, button2, button3, codcli, dir,
          direccion, direccion3, direccion4, estado, lat, lon, nomcli, nomcli3, nomcli4, telefono3,
          telefono4, telefono5, telefono6, textView13, textView28, textView29, binding_toolbar,
          user, zona);
    }
    // Gives the full resource name, e.g. com.valvinix.ajerurerjsamovil:id/zona, so the message
    // identifies the layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException rather than a resource exception, so a caller that wants
    // to catch a missing view must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

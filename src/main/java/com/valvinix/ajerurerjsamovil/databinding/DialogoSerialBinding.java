/*
 * Binds the dialogo_serial layout's LinearLayout root and its seven child views (one button, one
 * checkbox, one text input and four text views) into final fields. inflate inflates the layout and
 * passes the root to bind. bind looks up each ID in order and throws NullPointerException naming
 * the first one that is absent. Only a full match builds an instance.
 */
package com.valvinix.ajerurerjsamovil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.R;

public final class DialogoSerialBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button buttonaceptar;

  public final TextView infoText;

  public final TextView infoText2;

  public final TextView infoTextinfo;

  public final CheckBox recordarCheck;

  public final EditText serialInput;

  public final TextView txtInfo3;

  /**
   * Private, so only bind creates instances, and only with non-null arguments. The parameter order
   * must match the call in bind, since four parameters share the type TextView.
   */
  private DialogoSerialBinding(LinearLayout rootView, Button buttonaceptar,
      TextView infoText, TextView infoText2, TextView infoTextinfo,
      CheckBox recordarCheck, EditText serialInput, TextView txtInfo3) {
    this.rootView = rootView;
    this.buttonaceptar = buttonaceptar;
    this.infoText = infoText;
    this.infoText2 = infoText2;
    this.infoTextinfo = infoTextinfo;
    this.recordarCheck = recordarCheck;
    this.serialInput = serialInput;
    this.txtInfo3 = txtInfo3;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root is neither attached nor given container layout params; the caller
   * places getRoot.
   */
  public static DialogoSerialBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, or addView throws NullPointerException.
   */
  public static DialogoSerialBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialogo_serial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogoSerialBinding bind(View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by name.
    int id;
    // A break leaves id at the failed lookup. Example: if only serial_input is absent, the first
    // five lookups succeed, id becomes R.id.serial_input, and the message names that resource.
    missingId: {
      id = R.id.buttonaceptar;
      Button buttonaceptar = ViewBindings.findChildViewById(rootView, id);
      if (buttonaceptar == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.info_text2;
      TextView infoText2 = ViewBindings.findChildViewById(rootView, id);
      if (infoText2 == null) {
        break missingId;
      }

      id = R.id.info_textinfo;
      TextView infoTextinfo = ViewBindings.findChildViewById(rootView, id);
      if (infoTextinfo == null) {
        break missingId;
      }

      id = R.id.recordar_check;
      CheckBox recordarCheck = ViewBindings.findChildViewById(rootView, id);
      if (recordarCheck == null) {
        break missingId;
      }

      id = R.id.serial_input;
      EditText serialInput = ViewBindings.findChildViewById(rootView, id);
      if (serialInput == null) {
        break missingId;
      }

      id = R.id.txt_info3;
      TextView txtInfo3 = ViewBindings.findChildViewById(rootView, id);
      if (txtInfo3 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, or it throws ClassCastException.
      return new DialogoSerialBinding((LinearLayout) rootView, buttonaceptar, infoText, infoText2,
          infoTextinfo, recordarCheck, serialInput, txtInfo3);
    }
    // Converts the numeric ID to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

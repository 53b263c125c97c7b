/*
 * Binds the views of the activity_sincronizacion layout to typed, final fields, so callers reach
 * each TextView, the progress bar, the coordinator and the included toolbar without looking them
 * up again. Control enters through either inflate overload or through bind directly. Each inflate
 * overload builds the view tree and hands its root to bind, which looks up every required id in a
 * fixed order and calls the private constructor only when all of them resolve. One missing id
 * aborts the whole binding with a NullPointerException naming that id, so no instance is ever
 * built with a null field.
 */
package com.valvinix.ajerurerjsamovil.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.R;

/**
 * Implements ViewBinding so getRoot hands out the ConstraintLayout that an activity passes to
 * setContentView; every field is final and set once by the private constructor.
 */
public final class ActivitySincronizacionBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; bind casts the view it receives to ConstraintLayout,
   * so the layout's outermost element has to stay a ConstraintLayout or binding fails with a
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * First of eighteen act-prefixed TextViews, running through actven. Like every public field
   * here, each is guaranteed non-null because bind refuses to construct the object if any lookup
   * fails.
   */
  @NonNull
  public final TextView actCobro;

  @NonNull
  public final TextView actban;

  @NonNull
  public final TextView actcli;

  @NonNull
  public final TextView actcob;

  @NonNull
  public final TextView actemp;

  @NonNull
  public final TextView acticli;

  @NonNull
  public final TextView actico;

  @NonNull
  public final TextView actinot;

  @NonNull
  public final TextView actitar;

  @NonNull
  public final TextView activa;

  @NonNull
  public final TextView actmo;

  @NonNull
  public final TextView actnot;

  @NonNull
  public final TextView actpre;

  @NonNull
  public final TextView actpro;

  @NonNull
  public final TextView actprosuc;

  @NonNull
  public final TextView actra;

  @NonNull
  public final TextView acttipolis;

  @NonNull
  public final TextView actven;

  /**
   * First of eighteen dis-prefixed TextViews, running through disven; each is resolved by bind
   * from the id of the same name.
   */
  @NonNull
  public final TextView disCobro;

  @NonNull
  public final TextView disban;

  @NonNull
  public final TextView discli;

  @NonNull
  public final TextView discob;

  @NonNull
  public final TextView disemp;

  @NonNull
  public final TextView disiva;

  @NonNull
  public final TextView dismo;

  @NonNull
  public final TextView disnot;

  @NonNull
  public final TextView dispre;

  @NonNull
  public final TextView dispro;

  @NonNull
  public final TextView disprosuc;

  @NonNull
  public final TextView disticli;

  @NonNull
  public final TextView distico;

  @NonNull
  public final TextView distinot;

  @NonNull
  public final TextView distipolis;

  @NonNull
  public final TextView distitar;

  @NonNull
  public final TextView distra;

  @NonNull
  public final TextView disven;

  /**
   * Resolved from R.id.error like the others; its lookup sits between the dis and ing groups, so a
   * missing error view is only reported if all dis views were found first.
   */
  @NonNull
  public final TextView error;

  /**
   * First of eighteen TextViews in the ing group, which ends with intipolis even though that name
   * lacks the g; the field name always matches its resource id exactly.
   */
  @NonNull
  public final TextView ingCobro;

  @NonNull
  public final TextView ingban;

  @NonNull
  public final TextView ingcli;

  @NonNull
  public final TextView ingcob;

  @NonNull
  public final TextView ingemp;

  @NonNull
  public final TextView ingiva;

  @NonNull
  public final TextView ingmo;

  @NonNull
  public final TextView ingnot;

  @NonNull
  public final TextView ingpre;

  @NonNull
  public final TextView ingpro;

  @NonNull
  public final TextView ingprosuc;

  @NonNull
  public final TextView ingticli;

  @NonNull
  public final TextView ingtico;

  @NonNull
  public final TextView ingtinot;

  @NonNull
  public final TextView ingtitar;

  @NonNull
  public final TextView ingtra;

  @NonNull
  public final TextView ingven;

  @NonNull
  public final TextView intipolis;

  /**
   * Field name is the camel-case form of the resource id main_content, so renaming that id in the
   * layout renames this field and breaks callers that use it.
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final TextView textView109;

  /**
   * Holds a ToolbarBinding rather than a View, because bind passes the toolbar view to
   * ToolbarBinding.bind and stores the result; callers reach the toolbar's own children through
   * this object and its root through toolbar.getRoot().
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Private so that bind is the only way to create an instance; the parameters follow the field
   * order, and because fifty-four of them share the TextView type, swapping two arguments at the
   * call in bind would compile and silently wire the wrong views.
   */
  private ActivitySincronizacionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView actCobro, @NonNull TextView actban, @NonNull TextView actcli,
      @NonNull TextView actcob, @NonNull TextView actemp, @NonNull TextView acticli,
      @NonNull TextView actico, @NonNull TextView actinot, @NonNull TextView actitar,
      @NonNull TextView activa, @NonNull TextView actmo, @NonNull TextView actnot,
      @NonNull TextView actpre, @NonNull TextView actpro, @NonNull TextView actprosuc,
      @NonNull TextView actra, @NonNull TextView acttipolis, @NonNull TextView actven,
      @NonNull TextView disCobro, @NonNull TextView disban, @NonNull TextView discli,
      @NonNull TextView discob, @NonNull TextView disemp, @NonNull TextView disiva,
      @NonNull TextView dismo, @NonNull TextView disnot, @NonNull TextView dispre,
      @NonNull TextView dispro, @NonNull TextView disprosuc, @NonNull TextView disticli,
      @NonNull TextView distico, @NonNull TextView distinot, @NonNull TextView distipolis,
      @NonNull TextView distitar, @NonNull TextView distra, @NonNull TextView disven,
      @NonNull TextView error, @NonNull TextView ingCobro, @NonNull TextView ingban,
      @NonNull TextView ingcli, @NonNull TextView ingcob, @NonNull TextView ingemp,
      @NonNull TextView ingiva, @NonNull TextView ingmo, @NonNull TextView ingnot,
      @NonNull TextView ingpre, @NonNull TextView ingpro, @NonNull TextView ingprosuc,
      @NonNull TextView ingticli, @NonNull TextView ingtico, @NonNull TextView ingtinot,
      @NonNull TextView ingtitar, @NonNull TextView ingtra, @NonNull TextView ingven,
      @NonNull TextView intipolis, @NonNull CoordinatorLayout mainContent,
      @NonNull ProgressBar progressBar1, @NonNull TextView textView109,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.actCobro = actCobro;
    this.actban = actban;
    this.actcli = actcli;
    this.actcob = actcob;
    this.actemp = actemp;
    this.acticli = acticli;
    this.actico = actico;
    this.actinot = actinot;
    this.actitar = actitar;
    this.activa = activa;
    this.actmo = actmo;
    this.actnot = actnot;
    this.actpre = actpre;
    this.actpro = actpro;
    this.actprosuc = actprosuc;
    this.actra = actra;
    this.acttipolis = acttipolis;
    this.actven = actven;
    this.disCobro = disCobro;
    this.disban = disban;
    this.discli = discli;
    this.discob = discob;
    this.disemp = disemp;
    this.disiva = disiva;
    this.dismo = dismo;
    this.disnot = disnot;
    this.dispre = dispre;
    this.dispro = dispro;
    this.disprosuc = disprosuc;
    this.disticli = disticli;
    this.distico = distico;
    this.distinot = distinot;
    this.distipolis = distipolis;
    this.distitar = distitar;
    this.distra = distra;
    this.disven = disven;
    this.error = error;
    this.ingCobro = ingCobro;
    this.ingban = ingban;
    this.ingcli = ingcli;
    this.ingcob = ingcob;
    this.ingemp = ingemp;
    this.ingiva = ingiva;
    this.ingmo = ingmo;
    this.ingnot = ingnot;
    this.ingpre = ingpre;
    this.ingpro = ingpro;
    this.ingprosuc = ingprosuc;
    this.ingticli = ingticli;
    this.ingtico = ingtico;
    this.ingtinot = ingtinot;
    this.ingtitar = ingtitar;
    this.ingtra = ingtra;
    this.ingven = ingven;
    this.intipolis = intipolis;
    this.mainContent = mainContent;
    this.progressBar1 = progressBar1;
    this.textView109 = textView109;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same ConstraintLayout on every call; the binding never replaces its root.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for an activity: passing a null parent and false means the root's own layout_
   * attributes are not resolved against any container, which suits handing the result to
   * setContentView.
   */
  @NonNull
  public static ActivitySincronizacionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySincronizacionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when the caller wants attachment, because
    // LayoutInflater.inflate returns the parent instead of the new root when it attaches; passing
    // parent still lets the inflater build matching LayoutParams for the root.
    View root = inflater.inflate(R.layout.activity_sincronizacion, parent, false);
    // When attachToParent is true the caller must supply a non-null parent, since addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing-view exception leaves the root already added to
    // parent.
    return bind(root);
  }

  /**
   * Works on any existing tree whose root came from this layout, for example the view set by
   * setContentView; it inflates nothing and only looks views up.
   */
  @NonNull
  public static ActivitySincronizacionBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    // The labeled block lets each failed lookup leave with a single break. The return at its end
    // is reached only when every lookup succeeds, so falling out of the block always means id
    // still holds the last id tried. For example, if actCobro and actban exist but actcli does
    // not, the block is left with id equal to R.id.actcli and the later views are never searched.
    missingId: {
      id = R.id.actCobro;
      // findChildViewById searches the descendants of rootView; its generic result is checked on
      // assignment, so a view with this id but of a type other than TextView raises a
      // ClassCastException rather than being reported as missing.
      TextView actCobro = ViewBindings.findChildViewById(rootView, id);
      if (actCobro == null) {
        break missingId;
      }

      id = R.id.actban;
      TextView actban = ViewBindings.findChildViewById(rootView, id);
      if (actban == null) {
        break missingId;
      }

      id = R.id.actcli;
      TextView actcli = ViewBindings.findChildViewById(rootView, id);
      if (actcli == null) {
        break missingId;
      }

      id = R.id.actcob;
      TextView actcob = ViewBindings.findChildViewById(rootView, id);
      if (actcob == null) {
        break missingId;
      }

      id = R.id.actemp;
      TextView actemp = ViewBindings.findChildViewById(rootView, id);
      if (actemp == null) {
        break missingId;
      }

      id = R.id.acticli;
      TextView acticli = ViewBindings.findChildViewById(rootView, id);
      if (acticli == null) {
        break missingId;
      }

      id = R.id.actico;
      TextView actico = ViewBindings.findChildViewById(rootView, id);
      if (actico == null) {
        break missingId;
      }

      id = R.id.actinot;
      TextView actinot = ViewBindings.findChildViewById(rootView, id);
      if (actinot == null) {
        break missingId;
      }

      id = R.id.actitar;
      TextView actitar = ViewBindings.findChildViewById(rootView, id);
      if (actitar == null) {
        break missingId;
      }

      id = R.id.activa;
      TextView activa = ViewBindings.findChildViewById(rootView, id);
      if (activa == null) {
        break missingId;
      }

      id = R.id.actmo;
      TextView actmo = ViewBindings.findChildViewById(rootView, id);
      if (actmo == null) {
        break missingId;
      }

      id = R.id.actnot;
      TextView actnot = ViewBindings.findChildViewById(rootView, id);
      if (actnot == null) {
        break missingId;
      }

      id = R.id.actpre;
      TextView actpre = ViewBindings.findChildViewById(rootView, id);
      if (actpre == null) {
        break missingId;
      }

      id = R.id.actpro;
      TextView actpro = ViewBindings.findChildViewById(rootView, id);
      if (actpro == null) {
        break missingId;
      }

      id = R.id.actprosuc;
      TextView actprosuc = ViewBindings.findChildViewById(rootView, id);
      if (actprosuc == null) {
        break missingId;
      }

      id = R.id.actra;
      TextView actra = ViewBindings.findChildViewById(rootView, id);
      if (actra == null) {
        break missingId;
      }

      id = R.id.acttipolis;
      TextView acttipolis = ViewBindings.findChildViewById(rootView, id);
      if (acttipolis == null) {
        break missingId;
      }

      id = R.id.actven;
      TextView actven = ViewBindings.findChildViewById(rootView, id);
      if (actven == null) {
        break missingId;
      }

      // The dis group is searched only after all eighteen act views have been found, so the
      // reported id is always the first missing one in this order, not necessarily the only one.
      id = R.id.disCobro;
      TextView disCobro = ViewBindings.findChildViewById(rootView, id);
      if (disCobro == null) {
        break missingId;
      }

      id = R.id.disban;
      TextView disban = ViewBindings.findChildViewById(rootView, id);
      if (disban == null) {
        break missingId;
      }

      id = R.id.discli;
      TextView discli = ViewBindings.findChildViewById(rootView, id);
      if (discli == null) {
        break missingId;
      }

      id = R.id.discob;
      TextView discob = ViewBindings.findChildViewById(rootView, id);
      if (discob == null) {
        break missingId;
      }

      id = R.id.disemp;
      TextView disemp = ViewBindings.findChildViewById(rootView, id);
      if (disemp == null) {
        break missingId;
      }

      id = R.id.disiva;
      TextView disiva = ViewBindings.findChildViewById(rootView, id);
      if (disiva == null) {
        break missingId;
      }

      id = R.id.dismo;
      TextView dismo = ViewBindings.findChildViewById(rootView, id);
      if (dismo == null) {
        break missingId;
      }

      id = R.id.disnot;
      TextView disnot = ViewBindings.findChildViewById(rootView, id);
      if (disnot == null) {
        break missingId;
      }

      id = R.id.dispre;
      TextView dispre = ViewBindings.findChildViewById(rootView, id);
      if (dispre == null) {
        break missingId;
      }

      id = R.id.dispro;
      TextView dispro = ViewBindings.findChildViewById(rootView, id);
      if (dispro == null) {
        break missingId;
      }

      id = R.id.disprosuc;
      TextView disprosuc = ViewBindings.findChildViewById(rootView, id);
      if (disprosuc == null) {
        break missingId;
      }

      id = R.id.disticli;
      TextView disticli = ViewBindings.findChildViewById(rootView, id);
      if (disticli == null) {
        break missingId;
      }

      id = R.id.distico;
      TextView distico = ViewBindings.findChildViewById(rootView, id);
      if (distico == null) {
        break missingId;
      }

      id = R.id.distinot;
      TextView distinot = ViewBindings.findChildViewById(rootView, id);
      if (distinot == null) {
        break missingId;
      }

      id = R.id.distipolis;
      TextView distipolis = ViewBindings.findChildViewById(rootView, id);
      if (distipolis == null) {
        break missingId;
      }

      id = R.id.distitar;
      TextView distitar = ViewBindings.findChildViewById(rootView, id);
      if (distitar == null) {
        break missingId;
      }

      id = R.id.distra;
      TextView distra = ViewBindings.findChildViewById(rootView, id);
      if (distra == null) {
        break missingId;
      }

      id = R.id.disven;
      TextView disven = ViewBindings.findChildViewById(rootView, id);
      if (disven == null) {
        break missingId;
      }

      // A failure here stops before any ing view is searched.
      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      // From here through intipolis the ing group is resolved, in the same order as the fields are
      // declared.
      id = R.id.ingCobro;
      TextView ingCobro = ViewBindings.findChildViewById(rootView, id);
      if (ingCobro == null) {
        break missingId;
      }

      id = R.id.ingban;
      TextView ingban = ViewBindings.findChildViewById(rootView, id);
      if (ingban == null) {
        break missingId;
      }

      id = R.id.ingcli;
      TextView ingcli = ViewBindings.findChildViewById(rootView, id);
      if (ingcli == null) {
        break missingId;
      }

      id = R.id.ingcob;
      TextView ingcob = ViewBindings.findChildViewById(rootView, id);
      if (ingcob == null) {
        break missingId;
      }

      id = R.id.ingemp;
      TextView ingemp = ViewBindings.findChildViewById(rootView, id);
      if (ingemp == null) {
        break missingId;
      }

      id = R.id.ingiva;
      TextView ingiva = ViewBindings.findChildViewById(rootView, id);
      if (ingiva == null) {
        break missingId;
      }

      id = R.id.ingmo;
      TextView ingmo = ViewBindings.findChildViewById(rootView, id);
      if (ingmo == null) {
        break missingId;
      }

      id = R.id.ingnot;
      TextView ingnot = ViewBindings.findChildViewById(rootView, id);
      if (ingnot == null) {
        break missingId;
      }

      id = R.id.ingpre;
      TextView ingpre = ViewBindings.findChildViewById(rootView, id);
      if (ingpre == null) {
        break missingId;
      }

      id = R.id.ingpro;
      TextView ingpro = ViewBindings.findChildViewById(rootView, id);
      if (ingpro == null) {
        break missingId;
      }

      id = R.id.ingprosuc;
      TextView ingprosuc = ViewBindings.findChildViewById(rootView, id);
      if (ingprosuc == null) {
        break missingId;
      }

      id = R.id.ingticli;
      TextView ingticli = ViewBindings.findChildViewById(rootView, id);
      if (ingticli == null) {
        break missingId;
      }

      id = R.id.ingtico;
      TextView ingtico = ViewBindings.findChildViewById(rootView, id);
      if (ingtico == null) {
        break missingId;
      }

      id = R.id.ingtinot;
      TextView ingtinot = ViewBindings.findChildViewById(rootView, id);
      if (ingtinot == null) {
        break missingId;
      }

      id = R.id.ingtitar;
      TextView ingtitar = ViewBindings.findChildViewById(rootView, id);
      if (ingtitar == null) {
        break missingId;
      }

      id = R.id.ingtra;
      TextView ingtra = ViewBindings.findChildViewById(rootView, id);
      if (ingtra == null) {
        break missingId;
      }

      id = R.id.ingven;
      TextView ingven = ViewBindings.findChildViewById(rootView, id);
      if (ingven == null) {
        break missingId;
      }

      id = R.id.intipolis;
      TextView intipolis = ViewBindings.findChildViewById(rootView, id);
      if (intipolis == null) {
        break missingId;
      }

      // Looked up by main_content, the resource name, while the local variable and field use the
      // camel-case mainContent.
      id = R.id.main_content;
      CoordinatorLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      // Typed as ProgressBar, so a view with this id of another type fails the assignment check
      // instead of the null check.
      id = R.id.progressBar1;
      ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.textView109;
      TextView textView109 = ViewBindings.findChildViewById(rootView, id);
      if (textView109 == null) {
        break missingId;
      }

      // Looked up as a plain View because the toolbar is the root of another layout and not a
      // single widget; only its presence is checked here before it is handed on.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar's own children are resolved by ToolbarBinding.bind, and the returned binding,
      // not the raw view, is what the constructor receives.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // Reached only when every local variable above is non-null. The cast of rootView is the sole
      // check on the root's type, and the argument list must stay in the constructor's parameter
      // order.
      return new ActivitySincronizacionBinding((ConstraintLayout) rootView, actCobro, actban,
          actcli, actcob, actemp, acticli, actico, actinot, actitar, activa, actmo, actnot, actpre,
          actpro, actprosuc, actra, acttipolis, actven, disCobro, disban, discli, discob, disemp,
          disiva, dismo, disnot, dispre, dispro, disprosuc, disticli, distico, distinot, distipolis,
          distitar, distra, disven, error, ingCobro, ingban, ingcli, ingcob, ingemp, ingiva, ingmo,
          ingnot, ingpre, ingpro, ingprosuc, ingticli, ingtico, ingtinot, ingtitar, ingtra, ingven,
          intipolis, mainContent, progressBar1, textView109, binding_toolbar);
    }
    // getResourceName turns the numeric id left by the break into its full package:type/name
    // string, so the failure points to a layout id rather than to an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, for example
    // "com.valvinix.ajerurerjsamovil:id/actban", so the failing id can be found in the layout file.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

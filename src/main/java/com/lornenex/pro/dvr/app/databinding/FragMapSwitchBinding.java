/*
 * Gives typed access to the views of the frag_map_switch layout: a LinearLayout root holding a
 * status bar view, an AppToolbar, the TextView tvHit and a RadioGroup, plus three RadioButtons
 * bound one by one. inflate builds the layout and hands its root to bind. bind resolves all seven
 * children by id in a fixed order and either returns a binding with every field set or throws,
 * naming the first absent id.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;
import com.lordenor.lib.widget.AppToolbar;

public final class FragMapSwitchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RadioGroup radioGroupMapSwitch;

  /**
   * Typed as plain View, so the layout may use any view class for status_bar without this binding
   * changing.
   */
  @NonNull
  public final View statusBar;

  /**
   * Each option is bound in its own field besides radioGroupMapSwitch, so a caller can reach one
   * button without searching the group.
   */
  @NonNull
  public final RadioButton switchAuto;

  @NonNull
  public final RadioButton switchBaidu;

  @NonNull
  public final RadioButton switchGoogle;

  @NonNull
  public final AppToolbar toolbar;

  @NonNull
  public final TextView tvHit;

  public FragMapSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup radioGroupMapSwitch, @NonNull View statusBar,
      @NonNull RadioButton switchAuto, @NonNull RadioButton switchBaidu,
      @NonNull RadioButton switchGoogle, @NonNull AppToolbar toolbar, @NonNull TextView tvHit) {
    this.rootView = rootView;
    this.radioGroupMapSwitch = radioGroupMapSwitch;
    this.statusBar = statusBar;
    this.switchAuto = switchAuto;
    this.switchBaidu = switchBaidu;
    this.switchGoogle = switchGoogle;
    this.toolbar = toolbar;
    this.tvHit = tvHit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragMapSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, leaving the root detached
    // and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragMapSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params for the
    // root while still returning the root itself, not the parent.
    View root = inflater.inflate(R.layout.frag_map_switch, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragMapSwitchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup so it names the first failure. For example, with both
      // toolbar and tv_hit missing, id still holds R.id.toolbar at the break, so the message names
      // toolbar.
      id = R.id.radio_group_map_switch;
      RadioGroup radioGroupMapSwitch = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupMapSwitch == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.switch_auto;
      RadioButton switchAuto = ViewBindings.findChildViewById(rootView, id);
      if (switchAuto == null) {
        break missingId;
      }

      id = R.id.switch_baidu;
      RadioButton switchBaidu = ViewBindings.findChildViewById(rootView, id);
      if (switchBaidu == null) {
        break missingId;
      }

      id = R.id.switch_google;
      RadioButton switchGoogle = ViewBindings.findChildViewById(rootView, id);
      if (switchGoogle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // findChildViewById is generic and returns whatever type the variable declares. If the view
      // with this id is not an AppToolbar, a ClassCastException is thrown here rather than a null
      // being returned.
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_hit;
      TextView tvHit = ViewBindings.findChildViewById(rootView, id);
      if (tvHit == null) {
        break missingId;
      }

      // The cast requires the root of the bound view to be a LinearLayout, or a ClassCastException
      // is thrown.
      return new FragMapSwitchBinding((LinearLayout) rootView, radioGroupMapSwitch, statusBar,
          switchAuto, switchBaidu, switchGoogle, toolbar, tvHit);
    }
    // Reached only by a break, with id holding the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

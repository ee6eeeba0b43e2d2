/*
 * Typed references to the views of the frag_setting_plate_number layout: a LinearLayout root with
 * a confirm button, a platform KeyboardView, a LinearLayoutCompat container, a status bar view and
 * an AppToolbar. Callers either inflate the layout or hand an existing root to bind. bind searches
 * for all five children by id and constructs the binding only if each one exists. Every public
 * field is therefore set and non-null whenever an instance is returned.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.inputmethodservice.KeyboardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;
import com.lordenor.lib.widget.AppToolbar;

public final class FragSettingPlateNumberBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnConfirm;

  @NonNull
  public final KeyboardView keyboardView;

  @NonNull
  public final LinearLayoutCompat licensePlateContainer;

  @NonNull
  public final View statusBar;

  @NonNull
  public final AppToolbar toolbar;

  public FragSettingPlateNumberBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnConfirm, @NonNull KeyboardView keyboardView,
      @NonNull LinearLayoutCompat licensePlateContainer, @NonNull View statusBar,
      @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.keyboardView = keyboardView;
    this.licensePlateContainer = licensePlateContainer;
    this.statusBar = statusBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragSettingPlateNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragSettingPlateNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the new layout root, not the
    // parent, so bind is given the view that holds these ids. The parent is still used for its
    // layout params.
    View root = inflater.inflate(R.layout.frag_setting_plate_number, parent, false);
    // A parent is mandatory when this flag is true, since addView is invoked on it without a null
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragSettingPlateNumberBinding bind(@NonNull View rootView) {
    // id tracks the most recent lookup. After a break it identifies the missing view, so the
    // thrown message names exactly that resource.
    int id;
    // The five lookups run in declaration order: btn_confirm, keyboard_view,
    // license_plate_container, status_bar, toolbar. For example, a layout lacking both
    // keyboard_view and toolbar breaks at the second lookup, and the exception names
    // keyboard_view; toolbar is never searched.
    missingId: {
      id = R.id.btn_confirm;
      AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.keyboard_view;
      KeyboardView keyboardView = ViewBindings.findChildViewById(rootView, id);
      if (keyboardView == null) {
        break missingId;
      }

      id = R.id.license_plate_container;
      // The container is typed as LinearLayoutCompat, so the view with this id must be that class
      // or a subclass of it. Otherwise the assignment fails with a ClassCastException.
      LinearLayoutCompat licensePlateContainer = ViewBindings.findChildViewById(rootView, id);
      if (licensePlateContainer == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout.
      return new FragSettingPlateNumberBinding((LinearLayout) rootView, btnConfirm, keyboardView,
          licensePlateContainer, statusBar, toolbar);
    }
    // Only the break path reaches this line, so id always refers to a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

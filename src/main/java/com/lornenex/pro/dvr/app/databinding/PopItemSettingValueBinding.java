/*
 * Binds the pop_item_setting_value layout, a LinearLayout root holding a check image and a value
 * text, to typed final fields. Both inflate overloads build the view tree and pass its root to
 * bind. bind looks up each required child by id and either constructs the binding or throws,
 * naming the first id it could not find.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class PopItemSettingValueBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView itemCheck;

  @NonNull
  public final TextView itemValue;

  public PopItemSettingValueBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemCheck,
      @NonNull TextView itemValue) {
    this.rootView = rootView;
    this.itemCheck = itemCheck;
    this.itemValue = itemValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopItemSettingValueBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds the root without layout params from a parent, and the
    // view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopItemSettingValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here so the inflater returns the layout's own root rather than
    // parent, and attaching is done by hand below. A true attachToParent therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.pop_item_setting_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopItemSettingValueBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.item_check;
      ImageView itemCheck = ViewBindings.findChildViewById(rootView, id);
      if (itemCheck == null) {
        break missingId;
      }

      id = R.id.item_value;
      TextView itemValue = ViewBindings.findChildViewById(rootView, id);
      if (itemValue == null) {
        break missingId;
      }

      // Both children were found, so the binding can be built. The cast expects a LinearLayout
      // root, and any other root type throws ClassCastException here.
      return new PopItemSettingValueBinding((LinearLayout) rootView, itemCheck, itemValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a layout whose root is itself the hint TextView, so bind needs no child lookups: it casts
 * the root and stores it in both fields. getRoot and hintContentText therefore return the same
 * object.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lornenex.pro.dvr.app.R;

public final class LayoutWifiHintContentBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView hintContentText;

  public LayoutWifiHintContentBinding(@NonNull TextView rootView,
      @NonNull TextView tvHintContent) {
    this.rootView = rootView;
    this.hintContentText = tvHintContent;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWifiHintContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWifiHintContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_wifi_hint_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWifiHintContentBinding bind(@NonNull View rootView) {
    // Explicit null check, so a null root fails here with the message rootView before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The hint view is the root itself. A root of another type fails this cast with
    // ClassCastException.
    TextView tvHintContent = (TextView) rootView;

    return new LayoutWifiHintContentBinding((TextView) rootView, tvHintContent);
  }
}

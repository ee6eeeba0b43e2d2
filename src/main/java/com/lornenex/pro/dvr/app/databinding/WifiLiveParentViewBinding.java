/*
 * Binds the wifi_live_parent_view layout, whose root LinearLayout is also exposed as liveControl,
 * so both fields refer to the same view object. inflate builds the tree and hands its root to
 * bind, which needs no child lookups and only checks the root for null before casting it.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lornenex.pro.dvr.app.R;

public final class WifiLiveParentViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout liveControl;

  public WifiLiveParentViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout liveControl) {
    this.rootView = rootView;
    this.liveControl = liveControl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiLiveParentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiLiveParentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the result is the layout root and not parent. A true
    // attachToParent needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.wifi_live_parent_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiLiveParentViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // liveControl is the root itself, so no lookup can fail. A root that is not a LinearLayout
    // throws ClassCastException here.
    LinearLayout liveControl = (LinearLayout) rootView;

    return new WifiLiveParentViewBinding((LinearLayout) rootView, liveControl);
  }
}

/*
 * Binds R.layout.frag_device_setting: a LinearLayout root with a FrameLayout, a RecyclerView, a
 * status bar view and an AppToolbar, each found by id. inflate creates the tree and passes its
 * root to bind. bind returns a complete binding or throws naming the first id it did not find. The
 * fields are final and set once by the constructor.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;
import com.lordenor.lib.widget.AppToolbar;

public final class FragDeviceSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout flView;

  @NonNull
  public final RecyclerView recyclerViewSettingList;

  /**
   * Held as a plain View, so any view class under status_bar passes bind.
   */
  @NonNull
  public final View statusBar;

  @NonNull
  public final AppToolbar toolbar;

  public FragDeviceSettingBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flView,
      @NonNull RecyclerView recyclerViewSettingList, @NonNull View statusBar,
      @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.flView = flView;
    this.recyclerViewSettingList = recyclerViewSettingList;
    this.statusBar = statusBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragDeviceSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragDeviceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // bind must see the layout root, so inflation never attaches. Attaching happens through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_device_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in the order fl_view, recycler_view_setting_list, status_bar, toolbar. If
   * recycler_view_setting_list and toolbar are both missing, the message names only
   * recycler_view_setting_list.
   */
  @NonNull
  public static FragDeviceSettingBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.fl_view;
      FrameLayout flView = ViewBindings.findChildViewById(rootView, id);
      if (flView == null) {
        break missingId;
      }

      id = R.id.recycler_view_setting_list;
      RecyclerView recyclerViewSettingList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSettingList == null) {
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

      // The LinearLayout cast runs last, after all four lookups, so a root of another class throws
      // ClassCastException only once every child has been found.
      return new FragDeviceSettingBinding((LinearLayout) rootView, flView, recyclerViewSettingList,
          statusBar, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

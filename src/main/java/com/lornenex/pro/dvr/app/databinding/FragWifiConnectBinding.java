/*
 * Typed references to the views of the frag_wifi_connect layout. Unlike the toolbar layouts, its
 * root is a FrameLayout, holding an ImageButton, a TextView and a RecyclerView. inflate defers to
 * bind, which looks each child up by id and returns a binding only when all three exist. Otherwise
 * bind throws naming the first missing child.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class FragWifiConnectBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageButton btnHelp;

  @NonNull
  public final TextView openWifiActivity;

  @NonNull
  public final RecyclerView rvHelpList;

  public FragWifiConnectBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnHelp,
      @NonNull TextView openWifiActivity, @NonNull RecyclerView rvHelpList) {
    this.rootView = rootView;
    this.btnHelp = btnHelp;
    this.openWifiActivity = openWifiActivity;
    this.rvHelpList = rvHelpList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // The return type is narrowed to FrameLayout, so callers get the concrete root class without
    // casting.
    return rootView;
  }

  @NonNull
  public static FragWifiConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragWifiConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the view returned is the layout root and not the parent,
    // which is what bind must search. The parent still provides layout params.
    View root = inflater.inflate(R.layout.frag_wifi_connect, parent, false);
    // Passing true with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragWifiConnectBinding bind(@NonNull View rootView) {
    // id is overwritten before each search, so after a break it names the missing view. The order
    // is btn_help, open_wifi_activity, rv_help_list; a layout missing only rv_help_list fails on
    // the third lookup.
    int id;
    missingId: {
      id = R.id.btn_help;
      ImageButton btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.open_wifi_activity;
      TextView openWifiActivity = ViewBindings.findChildViewById(rootView, id);
      if (openWifiActivity == null) {
        break missingId;
      }

      id = R.id.rv_help_list;
      RecyclerView rvHelpList = ViewBindings.findChildViewById(rootView, id);
      if (rvHelpList == null) {
        break missingId;
      }

      // The root must be a FrameLayout here; a LinearLayout root, as in the other layouts, would
      // throw ClassCastException.
      return new FragWifiConnectBinding((FrameLayout) rootView, btnHelp, openWifiActivity,
          rvHelpList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

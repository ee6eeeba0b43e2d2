/*
 * Binds the dialog_frag_ota_connect_device layout to a holder with its RelativeLayout root, an
 * AppCompatButton and a TextView. The inflate overloads create the tree and delegate to bind,
 * which resolves both children by id. bind returns a holder only when both are present; otherwise
 * it throws with the name of the missing id.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class DialogFragOtaConnectDeviceBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton openWifiActivity;

  @NonNull
  public final TextView otaConnectSsid;

  public DialogFragOtaConnectDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton openWifiActivity, @NonNull TextView tvOtaConnectSsid) {
    this.rootView = rootView;
    this.openWifiActivity = openWifiActivity;
    this.otaConnectSsid = tvOtaConnectSsid;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragOtaConnectDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates without a container, leaving the root detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragOtaConnectDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying the parent while passing false lets the layout params match that container without
    // attaching the root twice when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_frag_ota_connect_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragOtaConnectDeviceBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report it.
    int id;
    // Each lookup reassigns id before searching, so a break always leaves id pointing at the view
    // that failed.
    missingId: {
      id = R.id.open_wifi_activity;
      AppCompatButton openWifiActivity = ViewBindings.findChildViewById(rootView, id);
      if (openWifiActivity == null) {
        break missingId;
      }

      id = R.id.tv_ota_connect_ssid;
      TextView tvOtaConnectSsid = ViewBindings.findChildViewById(rootView, id);
      if (tvOtaConnectSsid == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so the layout's top element must be that type or a
      // ClassCastException follows.
      return new DialogFragOtaConnectDeviceBinding((RelativeLayout) rootView, openWifiActivity,
          tvOtaConnectSsid);
    }
    // The message reports the first absent id in order. If open_wifi_activity is missing,
    // tv_ota_connect_ssid is never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

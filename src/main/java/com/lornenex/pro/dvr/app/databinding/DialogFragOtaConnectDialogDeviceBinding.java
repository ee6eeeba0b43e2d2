/*
 * Binds the dialog_frag_ota_connect_dialog_device layout to a holder exposing only its
 * RelativeLayout root and one AppCompatButton. inflate creates the tree from the layout and hands
 * it to bind. bind resolves the single button by id and throws, naming that id, when it is absent.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class DialogFragOtaConnectDialogDeviceBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton openWifiActivity;

  public DialogFragOtaConnectDialogDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton openWifiActivity) {
    this.rootView = rootView;
    this.openWifiActivity = openWifiActivity;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragOtaConnectDialogDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and its layout params are not
    // taken from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragOtaConnectDialogDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching, because the root is added to the parent
    // explicitly in the following step.
    View root = inflater.inflate(R.layout.dialog_frag_ota_connect_dialog_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragOtaConnectDialogDeviceBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report it.
    int id;
    // With only one required child, the labelled block has a single exit path to the error below.
    missingId: {
      id = R.id.open_wifi_activity;
      AppCompatButton openWifiActivity = ViewBindings.findChildViewById(rootView, id);
      if (openWifiActivity == null) {
        break missingId;
      }

      // Reached only when the button exists; the root must also be a RelativeLayout for the cast
      // to succeed.
      return new DialogFragOtaConnectDialogDeviceBinding((RelativeLayout) rootView,
          openWifiActivity);
    }
    // id can only be open_wifi_activity at this point, since that is the sole lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the dialog_frag_device_exception layout: a RelativeLayout root with one required
 * AppCompatButton, btnDone. inflate creates the tree and calls bind, which finds the button by id
 * or throws.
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

public final class DialogFragDeviceExceptionBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnDone;

  public DialogFragDeviceExceptionBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnDone) {
    this.rootView = rootView;
    this.btnDone = btnDone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragDeviceExceptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragDeviceExceptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation so that the layout root comes back for bind.
    // parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_frag_device_exception, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragDeviceExceptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_done;
      AppCompatButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, which throws ClassCastException for any other root
      // type.
      return new DialogFragDeviceExceptionBinding((RelativeLayout) rootView, btnDone);
    }
    // Reached only when btn_done is missing. id still holds R.id.btn_done, whose resource name
    // goes into the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

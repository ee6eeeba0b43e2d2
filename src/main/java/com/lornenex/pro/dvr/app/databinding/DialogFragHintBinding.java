/*
 * Binds the dialog_frag_hint layout to a holder that exposes its RelativeLayout root, two
 * AppCompatButtons and a title TextView. Both inflate overloads build the view tree from that
 * layout and pass it to bind. bind looks up each child by id and either builds the holder or
 * throws an exception that names the first id it could not find.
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

public final class DialogFragHintBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton alertCancel;

  @NonNull
  public final AppCompatButton alertSure;

  @NonNull
  public final TextView alertTitle;

  public DialogFragHintBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton alertCancel, @NonNull AppCompatButton alertSure,
      @NonNull TextView tvAlertTitle) {
    this.rootView = rootView;
    this.alertCancel = alertCancel;
    this.alertSure = alertSure;
    this.alertTitle = tvAlertTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragHintBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so the inflater can build the root's layout
    // params from that parent. Adding the root to the parent is left to the next step, and only
    // happens when the caller asks for it.
    View root = inflater.inflate(R.layout.dialog_frag_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragHintBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report it.
    int id;
    // The block is left early only by a break when a lookup returns null. Reaching the return
    // inside it means all three views were found.
    missingId: {
      id = R.id.alert_cancel;
      AppCompatButton alertCancel = ViewBindings.findChildViewById(rootView, id);
      if (alertCancel == null) {
        break missingId;
      }

      id = R.id.alert_sure;
      AppCompatButton alertSure = ViewBindings.findChildViewById(rootView, id);
      if (alertSure == null) {
        break missingId;
      }

      id = R.id.tv_alert_title;
      TextView tvAlertTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout. Any other root type fails here
      // with a ClassCastException.
      return new DialogFragHintBinding((RelativeLayout) rootView, alertCancel, alertSure,
          tvAlertTitle);
    }
    // This line runs only after a break, so id holds the first missing view in lookup order. For
    // example, if both alert_sure and tv_alert_title are absent, the message names alert_sure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

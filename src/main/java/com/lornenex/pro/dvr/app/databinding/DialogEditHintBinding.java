/*
 * Holds the views of the dialog_edit_hint layout: a LinearLayout root with a title, a hint text,
 * an EditText, and cancel and confirm texts. inflate builds the layout and calls bind. bind
 * fetches the five children by id in order and returns the holder only when all are found;
 * otherwise it throws a NullPointerException naming the first missing id.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class DialogEditHintBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView alertCancel;

  @NonNull
  public final TextView alertSure;

  @NonNull
  public final EditText dialogEdit;

  @NonNull
  public final TextView dialogHint;

  @NonNull
  public final TextView dialogTitle;

  public DialogEditHintBinding(@NonNull LinearLayout rootView, @NonNull TextView alertCancel,
      @NonNull TextView alertSure, @NonNull EditText dialogEdit, @NonNull TextView dialogHint,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.alertCancel = alertCancel;
    this.alertSure = alertSure;
    this.dialogEdit = dialogEdit;
    this.dialogHint = dialogHint;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the dialog's root rather than the parent. Attaching is
    // then done explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_edit_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditHintBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it identifies the view that failed.
    int id;
    missingId: {
      id = R.id.alert_cancel;
      TextView alertCancel = ViewBindings.findChildViewById(rootView, id);
      if (alertCancel == null) {
        break missingId;
      }

      id = R.id.alert_sure;
      TextView alertSure = ViewBindings.findChildViewById(rootView, id);
      if (alertSure == null) {
        break missingId;
      }

      id = R.id.dialog_edit;
      EditText dialogEdit = ViewBindings.findChildViewById(rootView, id);
      if (dialogEdit == null) {
        break missingId;
      }

      id = R.id.dialog_hint;
      TextView dialogHint = ViewBindings.findChildViewById(rootView, id);
      if (dialogHint == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type fails here with ClassCastException.
      return new DialogEditHintBinding((LinearLayout) rootView, alertCancel, alertSure, dialogEdit,
          dialogHint, dialogTitle);
    }
    // Example: with alert_cancel and alert_sure present but dialog_edit missing, the third check
    // breaks, id equals R.id.dialog_edit, and that resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

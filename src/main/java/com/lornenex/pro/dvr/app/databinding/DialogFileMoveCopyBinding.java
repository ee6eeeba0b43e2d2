/*
 * Binds the dialog_file_move_copy layout: a LinearLayout root with a cancel button, a file name
 * label, a progress bar and a target label. inflate creates the tree and passes it to bind. bind
 * resolves the four children by id in a fixed order and either builds the holder or throws at the
 * first missing one.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class DialogFileMoveCopyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatButton downloadCancel;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final ProgressBar fileProgressBar;

  @NonNull
  public final TextView tvFileTarget;

  public DialogFileMoveCopyBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton downloadCancel, @NonNull TextView fileName,
      @NonNull ProgressBar fileProgressBar, @NonNull TextView tvFileTarget) {
    this.rootView = rootView;
    this.downloadCancel = downloadCancel;
    this.fileName = fileName;
    this.fileProgressBar = fileProgressBar;
    this.tvFileTarget = tvFileTarget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFileMoveCopyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFileMoveCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Called with attach false so that the layout root is returned for bind. When attachToParent
    // is true the root is added afterwards, and parent must not be null.
    View root = inflater.inflate(R.layout.dialog_file_move_copy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFileMoveCopyBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block to the error path below; success always leaves
    // through the return.
    missingId: {
      id = R.id.download_cancel;
      AppCompatButton downloadCancel = ViewBindings.findChildViewById(rootView, id);
      if (downloadCancel == null) {
        break missingId;
      }

      id = R.id.file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.file_progressBar;
      ProgressBar fileProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fileProgressBar == null) {
        break missingId;
      }

      id = R.id.tv_file_target;
      TextView tvFileTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvFileTarget == null) {
        break missingId;
      }

      // This assumes the layout root is a LinearLayout; otherwise it throws ClassCastException.
      return new DialogFileMoveCopyBinding((LinearLayout) rootView, downloadCancel, fileName,
          fileProgressBar, tvFileTarget);
    }
    // For example, if file_progressBar is missing, id still holds R.id.file_progressBar, and its
    // resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

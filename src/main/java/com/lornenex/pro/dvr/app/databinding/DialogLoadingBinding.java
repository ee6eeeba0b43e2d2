/*
 * Binds the dialog_loading layout to a holder with its FrameLayout root, a close ImageButton, a
 * ProgressBar and a content TextView. inflate builds the tree and passes it to bind. bind resolves
 * three children by id and reuses the root itself for the dialogParent field. A missing child
 * raises an exception that names its id.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageButton btnDialogClose;

  /**
   * This field holds the same object as rootView, because bind assigns the cast root to both.
   */
  @NonNull
  public final FrameLayout dialogParent;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvLoadingContent;

  public DialogLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnDialogClose, @NonNull FrameLayout dialogParent,
      @NonNull ProgressBar progressBar, @NonNull TextView tvLoadingContent) {
    this.rootView = rootView;
    this.btnDialogClose = btnDialogClose;
    this.dialogParent = dialogParent;
    this.progressBar = progressBar;
    this.tvLoadingContent = tvLoadingContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout params, while attachment is left to the explicit addView
    // below.
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report it.
    int id;
    // Three lookups guard the return. Whichever one fails first decides the id reported after the
    // block.
    missingId: {
      id = R.id.btn_dialog_close;
      ImageButton btnDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogClose == null) {
        break missingId;
      }

      // No lookup happens for this field. The root is cast to FrameLayout directly, so it cannot
      // be missing, but a root of another type throws ClassCastException.
      FrameLayout dialogParent = (FrameLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_loading_content;
      TextView tvLoadingContent = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingContent == null) {
        break missingId;
      }

      // rootView and dialogParent are passed the same FrameLayout, so both fields point at one
      // view.
      return new DialogLoadingBinding((FrameLayout) rootView, btnDialogClose, dialogParent,
          progressBar, tvLoadingContent);
    }
    // Reached only after a break. If progress_bar and tv_loading_content are both absent, the
    // message names progress_bar, because it is searched first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

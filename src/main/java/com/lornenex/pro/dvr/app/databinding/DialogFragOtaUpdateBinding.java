/*
 * Binds the dialog_frag_ota_update layout to a holder with its RelativeLayout root, two
 * AppCompatButtons and two TextViews. Both inflate overloads create the view tree and delegate to
 * bind. bind checks four ids in a fixed order and builds the holder only when every one resolves.
 * Otherwise it throws with the name of the first absent id.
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

public final class DialogFragOtaUpdateBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnIgnore;

  @NonNull
  public final AppCompatButton btnUpdate;

  /**
   * This field is typed as TextView, matching the type bind looks it up as, so callers get
   * TextView methods on it.
   */
  @NonNull
  public final TextView downloadProgressBar;

  @NonNull
  public final TextView downloadTitle;

  public DialogFragOtaUpdateBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnIgnore, @NonNull AppCompatButton btnUpdate,
      @NonNull TextView downloadProgressBar, @NonNull TextView downloadTitle) {
    this.rootView = rootView;
    this.btnIgnore = btnIgnore;
    this.btnUpdate = btnUpdate;
    this.downloadProgressBar = downloadProgressBar;
    this.downloadTitle = downloadTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragOtaUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience path with a null parent: the root is returned unattached and without
    // parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragOtaUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to inflate so the explicit addView below is the only place the root joins
    // the parent.
    View root = inflater.inflate(R.layout.dialog_frag_ota_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragOtaUpdateBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report it.
    int id;
    // The lookups run in field order, and each one reassigns id first, so a break carries the id
    // of the view that was missing.
    missingId: {
      id = R.id.btn_ignore;
      AppCompatButton btnIgnore = ViewBindings.findChildViewById(rootView, id);
      if (btnIgnore == null) {
        break missingId;
      }

      id = R.id.btn_update;
      AppCompatButton btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.download_progressBar;
      TextView downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.download_title;
      TextView downloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (downloadTitle == null) {
        break missingId;
      }

      // All four children are non-null by the time control reaches this line. The cast still
      // requires the layout's root to be a RelativeLayout.
      return new DialogFragOtaUpdateBinding((RelativeLayout) rootView, btnIgnore, btnUpdate,
          downloadProgressBar, downloadTitle);
    }
    // The first missing id in the order btn_ignore, btn_update, download_progressBar,
    // download_title is reported. For example, if both download ids are absent, only
    // download_progressBar is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

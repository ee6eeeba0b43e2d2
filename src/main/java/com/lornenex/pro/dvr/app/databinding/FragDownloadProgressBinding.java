/*
 * Binds R.layout.frag_download_progress, whose RelativeLayout root contains three TextViews and a
 * ProgressBar. inflate produces the tree, and bind resolves the four ids beneath the root and
 * passes them with the root to the constructor. A missing id stops bind with a
 * NullPointerException carrying that id's resource name, so no partly filled binding is returned.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class FragDownloadProgressBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Typed as TextView. bind accepts any TextView or subclass under download_cancel, Button
   * included.
   */
  @NonNull
  public final TextView downloadCancel;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final TextView downloadProgressText;

  @NonNull
  public final TextView downloadTitle;

  public FragDownloadProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView downloadCancel, @NonNull ProgressBar downloadProgressBar,
      @NonNull TextView downloadProgressText, @NonNull TextView downloadTitle) {
    this.rootView = rootView;
    this.downloadCancel = downloadCancel;
    this.downloadProgressBar = downloadProgressBar;
    this.downloadProgressText = downloadProgressText;
    this.downloadTitle = downloadTitle;
  }

  /**
   * Narrows the return type to RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragDownloadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragDownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps bind's argument the layout root. With attachToParent true and a
    // null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.frag_download_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: with download_cancel present and download_progressBar absent, the second check breaks
   * out and the exception names download_progressBar. The remaining two ids are never searched.
   */
  @NonNull
  public static FragDownloadProgressBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.download_cancel;
      TextView downloadCancel = ViewBindings.findChildViewById(rootView, id);
      if (downloadCancel == null) {
        break missingId;
      }

      id = R.id.download_progressBar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.download_progress_text;
      TextView downloadProgressText = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressText == null) {
        break missingId;
      }

      id = R.id.download_title;
      TextView downloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (downloadTitle == null) {
        break missingId;
      }

      // The RelativeLayout cast happens after all lookups, so a root of another class throws
      // ClassCastException here and not earlier.
      return new FragDownloadProgressBinding((RelativeLayout) rootView, downloadCancel,
          downloadProgressBar, downloadProgressText, downloadTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

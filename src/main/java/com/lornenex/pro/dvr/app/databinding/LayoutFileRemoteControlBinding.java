/*
 * Gives typed access to the delete, download and selector text views of the
 * layout_file_remote_control layout. The inflate overloads inflate the layout and delegate to
 * bind, which checks the three ids in order and fails on the first one that is absent. Every field
 * is final, so a different view tree needs a new call to bind. The root ConstraintLayout is held
 * in both rootView and layoutRemoteControl.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

/**
 * <pre>
 *    description : 视图绑定类
 * </pre>
 */
public final class LayoutFileRemoteControlBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnFileDelete;

  @NonNull
  public final AppCompatTextView btnFileDownload;

  @NonNull
  public final AppCompatTextView btnFileSelector;

  @NonNull
  public final ConstraintLayout layoutRemoteControl;

  public LayoutFileRemoteControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnFileDelete, @NonNull AppCompatTextView btnFileDownload,
      @NonNull AppCompatTextView btnFileSelector,
      @NonNull ConstraintLayout layoutRemoteControl) {
    this.rootView = rootView;
    this.btnFileDelete = btnFileDelete;
    this.btnFileDownload = btnFileDownload;
    this.btnFileSelector = btnFileSelector;
    this.layoutRemoteControl = layoutRemoteControl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFileRemoteControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFileRemoteControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_file_remote_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFileRemoteControlBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a lookup returns null and breaks out of the
    // block, id still holds the id that failed. For example, if the delete button exists but
    // btn_file_download does not, the exception names btn_file_download and btn_file_selector is
    // never searched.
    missingId: {
      id = R.id.btn_file_delete;
      AppCompatTextView btnFileDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnFileDelete == null) {
        break missingId;
      }

      id = R.id.btn_file_download;
      AppCompatTextView btnFileDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnFileDownload == null) {
        break missingId;
      }

      id = R.id.btn_file_selector;
      AppCompatTextView btnFileSelector = ViewBindings.findChildViewById(rootView, id);
      if (btnFileSelector == null) {
        break missingId;
      }

      // This cast runs only after all three lookups succeed, and it throws ClassCastException if
      // the view passed in is not a ConstraintLayout.
      ConstraintLayout layoutRemoteControl = (ConstraintLayout) rootView;

      return new LayoutFileRemoteControlBinding((ConstraintLayout) rootView, btnFileDelete,
          btnFileDownload, btnFileSelector, layoutRemoteControl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

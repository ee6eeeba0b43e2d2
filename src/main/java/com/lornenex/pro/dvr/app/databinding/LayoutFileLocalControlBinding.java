/*
 * Wraps the views of the layout_file_local_control layout in typed fields, so callers reach the
 * delete and selector text views without repeating lookups. Both inflate overloads inflate the
 * layout and pass the result to bind. bind resolves each child by id and builds the instance, and
 * it can also be called directly on a view that is already inflated. The root is stored twice, as
 * rootView and as layoutLocalControl, and both point at the same ConstraintLayout.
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
public final class LayoutFileLocalControlBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnFileDelete;

  @NonNull
  public final AppCompatTextView btnFileSelector;

  @NonNull
  public final ConstraintLayout layoutLocalControl;

  public LayoutFileLocalControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnFileDelete, @NonNull AppCompatTextView btnFileSelector,
      @NonNull ConstraintLayout layoutLocalControl) {
    this.rootView = rootView;
    this.btnFileDelete = btnFileDelete;
    this.btnFileSelector = btnFileSelector;
    this.layoutLocalControl = layoutLocalControl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFileLocalControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFileLocalControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params for it, because attachToRoot is false;
    // attachment happens below. Passing attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_file_local_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFileLocalControlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_file_delete;
      AppCompatTextView btnFileDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnFileDelete == null) {
        break missingId;
      }

      id = R.id.btn_file_selector;
      AppCompatTextView btnFileSelector = ViewBindings.findChildViewById(rootView, id);
      if (btnFileSelector == null) {
        break missingId;
      }

      ConstraintLayout layoutLocalControl = (ConstraintLayout) rootView;

      return new LayoutFileLocalControlBinding((ConstraintLayout) rootView, btnFileDelete,
          btnFileSelector, layoutLocalControl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

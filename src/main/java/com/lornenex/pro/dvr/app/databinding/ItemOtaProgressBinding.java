/*
 * Binds the item_ota_progress layout, a ConstraintLayout root holding a state image, a ProgressBar
 * and two text views. inflate creates the tree and hands its root to bind. bind finds the four
 * children by id in a fixed order and builds the binding only if all are present. The first absent
 * child makes bind throw a NullPointerException carrying its resource name.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class ItemOtaProgressBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView progressState;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressName;

  @NonNull
  public final TextView progressResult;

  /**
   * Parameter names follow the layout ids, and the fields drop their prefixes: ivProgressState
   * goes to progressState, pgOtaProgressBar to progressBar, tvProgressName to progressName and
   * tvProgressResult to progressResult.
   */
  public ItemOtaProgressBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatImageView ivProgressState, @NonNull ProgressBar pgOtaProgressBar,
      @NonNull TextView tvProgressName, @NonNull TextView tvProgressResult) {
    this.root = root;
    this.progressState = ivProgressState;
    this.progressBar = pgOtaProgressBar;
    this.progressName = tvProgressName;
    this.progressResult = tvProgressResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemOtaProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOtaProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the layout's own root as the value bind receives; attaching is
    // done with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ota_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOtaProgressBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run state image, progress bar, name, result; if both text views are missing, only
    // tv_progress_name is reported.
    missingId: {
      id = R.id.iv_progress_state;
      AppCompatImageView ivProgressState = ViewBindings.findChildViewById(rootView, id);
      if (ivProgressState == null) {
        break missingId;
      }

      id = R.id.pg_ota_progress_bar;
      // findChildViewById is generic, so a view with this id that is not a ProgressBar fails at
      // this assignment with a ClassCastException rather than at the null check.
      ProgressBar pgOtaProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (pgOtaProgressBar == null) {
        break missingId;
      }

      id = R.id.tv_progress_name;
      TextView tvProgressName = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressName == null) {
        break missingId;
      }

      id = R.id.tv_progress_result;
      TextView tvProgressResult = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressResult == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root, or a ClassCastException is thrown.
      return new ItemOtaProgressBinding((ConstraintLayout) rootView, ivProgressState,
          pgOtaProgressBar, tvProgressName, tvProgressResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the dialog_sd_card_selected layout to a holder with its FrameLayout root, a RecyclerView
 * and a cancel TextView. inflate creates the tree and delegates to bind. bind reuses the root for
 * flParentView and looks up the other two children by id. bind throws with the first missing id.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class DialogSdCardSelectedBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Refers to the same view as rootView, since bind assigns the cast root to both.
   */
  @NonNull
  public final FrameLayout flParentView;

  @NonNull
  public final RecyclerView recyclerFormatList;

  @NonNull
  public final TextView tvCancel;

  public DialogSdCardSelectedBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flParentView, @NonNull RecyclerView recyclerFormatList,
      @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.flParentView = flParentView;
    this.recyclerFormatList = recyclerFormatList;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSdCardSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent returns a root that is attached nowhere and has no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSdCardSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root, so the addView below is the single
    // attachment point.
    View root = inflater.inflate(R.layout.dialog_sd_card_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSdCardSelectedBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report it.
    int id;
    missingId: {
      // The root itself serves as this field, so no lookup or null check is needed. The cast
      // requires a FrameLayout root.
      FrameLayout flParentView = (FrameLayout) rootView;

      // id is first set here, so every break below carries a lookup's id, never an unassigned
      // value.
      id = R.id.recycler_format_list;
      RecyclerView recyclerFormatList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFormatList == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // Both lookups succeeded; the same root object fills both the rootView and flParentView
      // slots.
      return new DialogSdCardSelectedBinding((FrameLayout) rootView, flParentView,
          recyclerFormatList, tvCancel);
    }
    // recycler_format_list is checked before tv_cancel, so it is the one reported when both are
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds R.layout.frag_album_file_operation, whose FrameLayout root holds a cancel Button and a
 * RecyclerView found by id. bind takes flParentView from the root itself instead of a lookup, so
 * the root is exposed twice. When either child is absent, bind throws with that id's name.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class FragAlbumFileOperationBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button btnCancel;

  /**
   * The same object as rootView. bind never searches for it, so no child id backs it.
   */
  @NonNull
  public final FrameLayout flParentView;

  @NonNull
  public final RecyclerView recyclerActionList;

  public FragAlbumFileOperationBinding(@NonNull FrameLayout rootView, @NonNull Button btnCancel,
      @NonNull FrameLayout flParentView, @NonNull RecyclerView recyclerActionList) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.flParentView = flParentView;
    this.recyclerActionList = recyclerActionList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAlbumFileOperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAlbumFileOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that bind gets the layout root, and adds the root manually when
    // attachToParent is true. parent must then be non-null.
    View root = inflater.inflate(R.layout.frag_album_file_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAlbumFileOperationBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // This cast runs once btn_cancel is found and before recycler_action_list is searched. A
      // root that is not a FrameLayout therefore throws ClassCastException whether or not the list
      // exists.
      FrameLayout flParentView = (FrameLayout) rootView;

      id = R.id.recycler_action_list;
      RecyclerView recyclerActionList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerActionList == null) {
        break missingId;
      }

      return new FragAlbumFileOperationBinding((FrameLayout) rootView, btnCancel, flParentView,
          recyclerActionList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

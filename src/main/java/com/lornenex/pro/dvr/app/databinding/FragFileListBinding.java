/*
 * Binds R.layout.frag_file_list, whose root is a SmartRefreshLayout wrapping a RecyclerView. bind
 * finds the list by id and takes the refresh layout from the root itself, so rootView and
 * refreshLayout are the same object. If the list is absent, bind throws naming its id.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornenex.pro.dvr.app.R;

public final class FragFileListBinding implements ViewBinding {
  @NonNull
  public final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView recyclerFileList;

  /**
   * The same instance as rootView, set from the root in bind without a lookup.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  public FragFileListBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView recyclerFileList, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.recyclerFileList = recyclerFileList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind gets the SmartRefreshLayout root. With attachToParent true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.frag_file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragFileListBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.recycler_file_list;
      RecyclerView recyclerFileList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFileList == null) {
        break missingId;
      }

      // The cast comes only after recycler_file_list is found, so a missing list is reported
      // before a root of the wrong class.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      return new FragFileListBinding((SmartRefreshLayout) rootView, recyclerFileList,
          refreshLayout);
    }
    // Only one id is ever checked, so the message here always names recycler_file_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

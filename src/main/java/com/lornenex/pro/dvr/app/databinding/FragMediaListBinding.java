/*
 * Binds the frag_media_list layout, whose root is a SmartRefreshLayout wrapping a
 * RecyclerViewAtViewPager2. bind finds the list by id and takes the refresh layout from the root,
 * so rootView and refreshLayout end up as the same object.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornenex.pro.dvr.app.R;
import com.lornenex.pro.dvr.app.widget.RecyclerViewAtViewPager2;

public final class FragMediaListBinding implements ViewBinding {
  @NonNull
  public final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerViewAtViewPager2 recyclerViewMediaList;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  public FragMediaListBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerViewAtViewPager2 recyclerViewMediaList,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.recyclerViewMediaList = recyclerViewMediaList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragMediaListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragMediaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching here is off so the returned view is the
    // SmartRefreshLayout root that bind expects.
    View root = inflater.inflate(R.layout.frag_media_list, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragMediaListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If the list is absent, or rootView is not a ViewGroup at all, the lookup yields null and
      // the exception names recycler_view_media_list.
      id = R.id.recycler_view_media_list;
      RecyclerViewAtViewPager2 recyclerViewMediaList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewMediaList == null) {
        break missingId;
      }

      // The refresh layout is the root view itself.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      // ViewBindings.findChildViewById searches only below the root, never the root itself, so the
      // root is taken by cast rather than by id. Both casts throw ClassCastException if the root
      // is some other type.
      return new FragMediaListBinding((SmartRefreshLayout) rootView, recyclerViewMediaList,
          refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

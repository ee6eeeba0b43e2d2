/*
 * Binds a layout whose root is itself the popup's RecyclerView, so bind does no child lookups: it
 * casts the root once and stores it as both rootView and popListView, which therefore refer to the
 * same object.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lornenex.pro.dvr.app.R;

public final class PopContentRecyclerViewBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  @NonNull
  public final RecyclerView popListView;

  public PopContentRecyclerViewBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerViewPopList) {
    this.rootView = rootView;
    this.popListView = recyclerViewPopList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopContentRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopContentRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_content_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopContentRecyclerViewBinding bind(@NonNull View rootView) {
    // Explicit null check, so a null root fails with the message rootView before the cast is
    // attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The list is the root itself. A root that is not a RecyclerView fails this cast with
    // ClassCastException.
    RecyclerView recyclerViewPopList = (RecyclerView) rootView;

    return new PopContentRecyclerViewBinding((RecyclerView) rootView, recyclerViewPopList);
  }
}

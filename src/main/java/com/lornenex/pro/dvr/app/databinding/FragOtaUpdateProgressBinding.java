/*
 * Binds frag_ota_update_progress: a LinearLayout root holding recyclerViewOtaProgressList, a
 * status bar view and an AppToolbar. inflate creates the layout and hands its root to bind, which
 * finds the three children by id in a fixed order. A binding is returned only when all three are
 * present; otherwise a NullPointerException reports the first missing id.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;
import com.lordenor.lib.widget.AppToolbar;

public final class FragOtaUpdateProgressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Only the reference is stored. Nothing in this class sets an adapter or layout manager on this
   * list.
   */
  @NonNull
  public final RecyclerView recyclerViewOtaProgressList;

  @NonNull
  public final View statusBar;

  @NonNull
  public final AppToolbar toolbar;

  public FragOtaUpdateProgressBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerViewOtaProgressList, @NonNull View statusBar,
      @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.recyclerViewOtaProgressList = recyclerViewOtaProgressList;
    this.statusBar = statusBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragOtaUpdateProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragOtaUpdateProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the layout root; the parent, when given, only lets the
    // inflater build the root's layout params.
    View root = inflater.inflate(R.layout.frag_ota_update_progress, parent, false);
    // addView is called on parent, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragOtaUpdateProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked in order: list, status bar, toolbar. If the list and the toolbar are both missing,
      // id still holds the list's id at the break, so that is the one reported.
      id = R.id.recycler_view_ota_progress_list;
      RecyclerView recyclerViewOtaProgressList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewOtaProgressList == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here instead of a
      // NullPointerException.
      return new FragOtaUpdateProgressBinding((LinearLayout) rootView, recyclerViewOtaProgressList,
          statusBar, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

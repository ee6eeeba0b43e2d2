/*
 * Typed references to the views of the frag_sd_size_info layout: a LinearLayout root, a
 * RecyclerView, a status bar view and an AppToolbar. Inflating with or without a parent always
 * passes through bind. bind resolves every child by id and either returns a fully populated
 * instance or throws for the first absent view. No field can be null once construction succeeds.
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

public final class FragSdSizeInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSdInfoList;

  @NonNull
  public final View statusBar;

  @NonNull
  public final AppToolbar toolbar;

  public FragSdSizeInfoBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvSdInfoList, @NonNull View statusBar, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.rvSdInfoList = rvSdInfoList;
    this.statusBar = statusBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragSdSizeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragSdSizeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects; the
    // parent still supplies layout params. Attaching, when asked, is done by hand on the next
    // lines.
    View root = inflater.inflate(R.layout.frag_sd_size_info, parent, false);
    // Requesting attachment with a null parent fails at addView, so callers that pass true must
    // also pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragSdSizeInfoBinding bind(@NonNull View rootView) {
    // Each lookup overwrites id before searching, so the label break leaves id pointing at the
    // view that could not be resolved.
    int id;
    // Checks follow the order rv_sd_info_list, status_bar, toolbar, and stop at the first miss.
    // Views later in that order are never searched once an earlier one is absent.
    missingId: {
      id = R.id.rv_sd_info_list;
      RecyclerView rvSdInfoList = ViewBindings.findChildViewById(rootView, id);
      if (rvSdInfoList == null) {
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

      // The root must be a LinearLayout for this cast to succeed.
      return new FragSdSizeInfoBinding((LinearLayout) rootView, rvSdInfoList, statusBar, toolbar);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Typed references to the views of the frag_player_core layout: a LinearLayout root holding a
 * RecyclerView, a status bar view and an AppToolbar. Both inflate overloads end in bind. bind
 * looks up each required child by id and builds the instance only when all three are found.
 * Otherwise it throws, naming the first one that is absent.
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

public final class FragPlayerCoreBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerPlayerCoreList;

  @NonNull
  public final View statusBar;

  @NonNull
  public final AppToolbar toolbar;

  public FragPlayerCoreBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerPlayerCoreList, @NonNull View statusBar,
      @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.recyclerPlayerCoreList = recyclerPlayerCoreList;
    this.statusBar = statusBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragPlayerCoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragPlayerCoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can take layout params from it
    // without attaching the view. The call then returns the layout's own root rather than the
    // parent, and that root is what bind must receive.
    View root = inflater.inflate(R.layout.frag_player_core, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly. The
    // one-argument overload always passes null and false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragPlayerCoreBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it still holds the id that was not
    // found. The exception below uses it to build its message.
    int id;
    // The lookups run in a fixed order: recycler list, then status bar, then toolbar. If both the
    // list and the toolbar were absent, the message would name recycler_player_core_list.
    missingId: {
      id = R.id.recycler_player_core_list;
      RecyclerView recyclerPlayerCoreList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPlayerCoreList == null) {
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

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here instead of the NullPointerException below.
      return new FragPlayerCoreBinding((LinearLayout) rootView, recyclerPlayerCoreList, statusBar,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the file manager screen's views: the LinearLayout root, two included
 * control layouts wrapped in their own bindings, a status bar view, a tab layout, a toolbar and a
 * ViewPager2. Callers either inflate act_file_manager, which then calls bind, or pass an already
 * inflated tree straight to bind. bind looks up every required view by id and either returns a
 * complete holder or throws, so a holder from bind has no null field.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lornenex.pro.dvr.app.R;
import com.lordenor.lib.widget.AppToolbar;

public final class ActFileManagerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LayoutFileLocalControlBinding localLayout;

  @NonNull
  public final LayoutFileRemoteControlBinding remoteLayout;

  @NonNull
  public final View statusBar;

  @NonNull
  public final TabLayout tabLayoutFolder;

  @NonNull
  public final AppToolbar toolbarMedia;

  @NonNull
  public final ViewPager2 viewPagerFileManager;

  public ActFileManagerBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutFileLocalControlBinding localLayout,
      @NonNull LayoutFileRemoteControlBinding remoteLayout, @NonNull View statusBar,
      @NonNull TabLayout tabLayoutFolder, @NonNull AppToolbar toolbarMedia,
      @NonNull ViewPager2 viewPagerFileManager) {
    this.rootView = rootView;
    this.localLayout = localLayout;
    this.remoteLayout = remoteLayout;
    this.statusBar = statusBar;
    this.tabLayoutFolder = tabLayoutFolder;
    this.toolbarMedia = toolbarMedia;
    this.viewPagerFileManager = viewPagerFileManager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActFileManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActFileManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root instead of the parent. When
    // attachToParent is true the root is added by hand, and parent must then be non-null.
    View root = inflater.inflate(R.layout.act_file_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActFileManagerBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it names the view that
    // was not found.
    int id;
    missingId: {
      id = R.id.local_layout;
      View localLayout = ViewBindings.findChildViewById(rootView, id);
      if (localLayout == null) {
        break missingId;
      }
      // The included layout is handed to its own binding class rather than kept as a plain View.
      LayoutFileLocalControlBinding binding_localLayout = LayoutFileLocalControlBinding.bind(localLayout);

      id = R.id.remote_layout;
      View remoteLayout = ViewBindings.findChildViewById(rootView, id);
      if (remoteLayout == null) {
        break missingId;
      }
      LayoutFileRemoteControlBinding binding_remoteLayout = LayoutFileRemoteControlBinding.bind(remoteLayout);

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tab_layout_folder;
      TabLayout tabLayoutFolder = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutFolder == null) {
        break missingId;
      }

      id = R.id.toolbar_media;
      AppToolbar toolbarMedia = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMedia == null) {
        break missingId;
      }

      id = R.id.view_pager_file_manager;
      ViewPager2 viewPagerFileManager = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerFileManager == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a tree with any other root type throws
      // ClassCastException here.
      return new ActFileManagerBinding((LinearLayout) rootView, binding_localLayout,
          binding_remoteLayout, statusBar, tabLayoutFolder, toolbarMedia, viewPagerFileManager);
    }
    // This line is reached only through a break. For example, if toolbar_media is absent, id still
    // equals R.id.toolbar_media, and the exception message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the frag_media layout: a LinearLayout root holding a status bar view, an AppToolbar, a
 * TabLayout, a ViewPager2, the LinearLayout albumSelectorHelper and four AppCompatButtons for
 * album actions. inflate creates the layout and passes its root to bind, which resolves all nine
 * children by id in a fixed order. Every field of a returned binding is non-null. If any view is
 * missing, no binding is made and a NullPointerException names the first missing id.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lornenex.pro.dvr.app.R;
import com.lordenor.lib.widget.AppToolbar;

public final class FragMediaBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatButton albumDeleteSelected;

  @NonNull
  public final AppCompatButton albumMoreAction;

  @NonNull
  public final AppCompatButton albumSelectDownload;

  @NonNull
  public final AppCompatButton albumSelectallToggle;

  @NonNull
  public final LinearLayout albumSelectorHelper;

  @NonNull
  public final View statusBar;

  /**
   * Nothing in this class links the tabs to viewPagerMedia's pages, so any connection between the
   * two is made by the caller.
   */
  @NonNull
  public final TabLayout tabLayoutMedia;

  @NonNull
  public final AppToolbar toolbarMedia;

  @NonNull
  public final ViewPager2 viewPagerMedia;

  public FragMediaBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton albumDeleteSelected, @NonNull AppCompatButton albumMoreAction,
      @NonNull AppCompatButton albumSelectDownload,
      @NonNull AppCompatButton albumSelectallToggle, @NonNull LinearLayout albumSelectorHelper,
      @NonNull View statusBar, @NonNull TabLayout tabLayoutMedia,
      @NonNull AppToolbar toolbarMedia, @NonNull ViewPager2 viewPagerMedia) {
    this.rootView = rootView;
    this.albumDeleteSelected = albumDeleteSelected;
    this.albumMoreAction = albumMoreAction;
    this.albumSelectDownload = albumSelectDownload;
    this.albumSelectallToggle = albumSelectallToggle;
    this.albumSelectorHelper = albumSelectorHelper;
    this.statusBar = statusBar;
    this.tabLayoutMedia = tabLayoutMedia;
    this.toolbarMedia = toolbarMedia;
    this.viewPagerMedia = viewPagerMedia;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, nothing attached, and the root carries no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the returned view is the layout root that bind casts. The
    // parent is still passed so the root's XML layout attributes are turned into layout params.
    View root = inflater.inflate(R.layout.frag_media, parent, false);
    // Attaching is done by hand, so a true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragMediaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before each of the nine lookups, so at a break it holds the first id not
      // found. If album_more_action and view_pager_media are both absent, the message names
      // album_more_action.
      id = R.id.album_delete_selected;
      AppCompatButton albumDeleteSelected = ViewBindings.findChildViewById(rootView, id);
      if (albumDeleteSelected == null) {
        break missingId;
      }

      id = R.id.album_more_action;
      AppCompatButton albumMoreAction = ViewBindings.findChildViewById(rootView, id);
      if (albumMoreAction == null) {
        break missingId;
      }

      id = R.id.album_select_download;
      AppCompatButton albumSelectDownload = ViewBindings.findChildViewById(rootView, id);
      if (albumSelectDownload == null) {
        break missingId;
      }

      id = R.id.album_selectall_toggle;
      AppCompatButton albumSelectallToggle = ViewBindings.findChildViewById(rootView, id);
      if (albumSelectallToggle == null) {
        break missingId;
      }

      id = R.id.album_selector_helper;
      LinearLayout albumSelectorHelper = ViewBindings.findChildViewById(rootView, id);
      if (albumSelectorHelper == null) {
        break missingId;
      }

      // The search covers only views under this root, so the same status_bar id used in other
      // layouts cannot be matched from here.
      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tab_layout_media;
      TabLayout tabLayoutMedia = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutMedia == null) {
        break missingId;
      }

      id = R.id.toolbar_media;
      AppToolbar toolbarMedia = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMedia == null) {
        break missingId;
      }

      id = R.id.view_pager_media;
      // The generic lookup casts to ViewPager2 at this assignment, so a view of another class
      // under this id throws ClassCastException rather than counting as missing.
      ViewPager2 viewPagerMedia = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerMedia == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout, or the cast throws ClassCastException after all
      // lookups have succeeded.
      return new FragMediaBinding((LinearLayout) rootView, albumDeleteSelected,
          albumMoreAction, albumSelectDownload, albumSelectallToggle, albumSelectorHelper,
          statusBar, tabLayoutMedia, toolbarMedia, viewPagerMedia);
    }
    // getResourceName gives the id's full resource name for the message, which is clearer than the
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Typed references to the views of the frag_ucam_media_player layout: a LinearLayout root with a
 * FrameLayout, a status bar view, an AppToolbar, a YQVideoPlayer and a ConstraintLayout. Both
 * inflate overloads delegate to bind. bind resolves each child from the root by id and returns a
 * binding only when all five are present; otherwise it throws with the name of the first one
 * missing.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.app.lib.player.view.YQVideoPlayer;
import com.lornenex.pro.dvr.app.R;
import com.lordenor.lib.widget.AppToolbar;

public final class FragUcamMediaPlayerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout flMapContent;

  @NonNull
  public final View statusBar;

  @NonNull
  public final AppToolbar toolbar;

  @NonNull
  public final YQVideoPlayer videoView;

  @NonNull
  public final ConstraintLayout videoViewParent;

  public FragUcamMediaPlayerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flMapContent, @NonNull View statusBar, @NonNull AppToolbar toolbar,
      @NonNull YQVideoPlayer videoView, @NonNull ConstraintLayout videoViewParent) {
    this.rootView = rootView;
    this.flMapContent = flMapContent;
    this.statusBar = statusBar;
    this.toolbar = toolbar;
    this.videoView = videoView;
    this.videoViewParent = videoViewParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragUcamMediaPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragUcamMediaPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater hands back the layout's own root for bind. Passing the
    // parent still lets it produce matching layout params.
    View root = inflater.inflate(R.layout.frag_ucam_media_player, parent, false);
    // Attaching requires a non-null parent; with null, addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragUcamMediaPlayerBinding bind(@NonNull View rootView) {
    // Before each search id is set to the id being looked up, so a break leaves it naming the
    // unresolved view for the message below.
    int id;
    // Lookups go fl_map_content, status_bar, toolbar, video_view, video_view_parent. Each searches
    // the whole tree under the root, so video_view is found whether or not it sits inside
    // video_view_parent. If only video_view_parent were missing, the four earlier lookups would
    // succeed and the message would name video_view_parent.
    missingId: {
      id = R.id.fl_map_content;
      FrameLayout flMapContent = ViewBindings.findChildViewById(rootView, id);
      if (flMapContent == null) {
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

      id = R.id.video_view;
      // The view with this id must be a YQVideoPlayer or a subclass of it. Otherwise the
      // assignment fails with a ClassCastException rather than returning null.
      YQVideoPlayer videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.video_view_parent;
      ConstraintLayout videoViewParent = ViewBindings.findChildViewById(rootView, id);
      if (videoViewParent == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new FragUcamMediaPlayerBinding((LinearLayout) rootView, flMapContent, statusBar,
          toolbar, videoView, videoViewParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

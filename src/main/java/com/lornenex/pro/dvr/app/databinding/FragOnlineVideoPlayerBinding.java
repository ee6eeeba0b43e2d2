/*
 * Binds the frag_online_video_player layout: a RelativeLayout root holding an AppToolbar and a
 * YQVideoPlayer. inflate builds the layout and bind resolves both children by id, returning a
 * binding with both fields set or throwing with the name of the first one absent.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.app.lib.player.view.YQVideoPlayer;
import com.lornenex.pro.dvr.app.R;
import com.lordenor.lib.widget.AppToolbar;

public final class FragOnlineVideoPlayerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppToolbar toolbar;

  @NonNull
  public final YQVideoPlayer videoView;

  public FragOnlineVideoPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull AppToolbar toolbar, @NonNull YQVideoPlayer videoView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragOnlineVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragOnlineVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the RelativeLayout root, not the parent, is what bind
    // receives; the parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.frag_online_video_player, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragOnlineVideoPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The toolbar is checked first, so when both views are absent the message names toolbar, not
      // video_view.
      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.video_view;
      YQVideoPlayer videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // bind accepts any View but needs it to be a RelativeLayout here, or the cast throws.
      return new FragOnlineVideoPlayerBinding((RelativeLayout) rootView, toolbar, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

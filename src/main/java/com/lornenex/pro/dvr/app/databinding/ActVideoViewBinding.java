/*
 * Binds the act_video_view layout: a FrameLayout root holding one required StandardVideoView.
 * inflate creates the tree and delegates to bind, which looks up the video view by id and throws
 * if it is absent.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;
import com.lornenex.pro.dvr.app.widget.video.StandardVideoView;

public final class ActVideoViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final StandardVideoView videoView;

  public ActVideoViewBinding(@NonNull FrameLayout rootView, @NonNull StandardVideoView videoView) {
    this.rootView = rootView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation so that the call returns the layout root. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.act_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActVideoViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.video_view;
      StandardVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout.
      return new ActVideoViewBinding((FrameLayout) rootView, videoView);
    }
    // Reached only when video_view was not found. id still holds R.id.video_view, so the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds direct references to the views of the live video layout: camera switch, photo and
 * half-screen buttons, status text, record state image, error image and progress bar, all under a
 * FrameLayout root. The inflate methods create the layout and pass its root to bind. bind finds
 * eleven child views by id in a fixed order and passes them to the constructor, or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class LiveVideoLayoutBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the given view to FrameLayout, so another root type fails with
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Comes from R.id.btn_full_change_camera. Field names here differ from their ids, so use bind to
   * match a field to the layout.
   */
  @NonNull
  public final AppCompatImageButton fullChangeCameraButton;

  /**
   * Comes from R.id.btn_play_error and is typed AppCompatImageView, not a button class, so the
   * layout must declare it that way.
   */
  @NonNull
  public final AppCompatImageView playErrorImage;

  @NonNull
  public final AppCompatImageButton takingPictureFullScreenButton;

  @NonNull
  public final TextView cameraStatusText;

  @NonNull
  public final FrameLayout fullScreenCoverLayout;

  /**
   * Comes from R.id.dvr_half.
   */
  @NonNull
  public final AppCompatImageButton halfScreenButton;

  /**
   * Comes from R.id.fl_control_video_view.
   */
  @NonNull
  public final FrameLayout controlVideoLayout;

  @NonNull
  public final ImageView recordStateImage;

  /**
   * Comes from R.id.ll_control_video_full_screen_view.
   */
  @NonNull
  public final LinearLayout fullScreenControlLayout;

  /**
   * Here the surface container is a RelativeLayout, not a FrameLayout as in the video player
   * bindings, so code shared between them cannot assume one type.
   */
  @NonNull
  public final RelativeLayout surfaceContainer;

  @NonNull
  public final ProgressBar videoProgressBar;

  /**
   * Stores the views as given. Several parameters share a type, so the argument order in bind must
   * match this list, or views would be swapped without a compile error.
   */
  public LiveVideoLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton btnFullChangeCamera,
      @NonNull AppCompatImageView btnPlayError,
      @NonNull AppCompatImageButton btnTakingPictureFullScreen,
      @NonNull TextView dvrCameraStatus, @NonNull FrameLayout dvrFullScreenCover,
      @NonNull AppCompatImageButton dvrHalf, @NonNull FrameLayout flControlVideoView,
      @NonNull ImageView ivRecordState, @NonNull LinearLayout llControlVideoFullScreenView,
      @NonNull RelativeLayout surfaceContainer, @NonNull ProgressBar videoProgress) {
    this.rootView = rootView;
    this.fullChangeCameraButton = btnFullChangeCamera;
    this.playErrorImage = btnPlayError;
    this.takingPictureFullScreenButton = btnTakingPictureFullScreen;
    this.cameraStatusText = dvrCameraStatus;
    this.fullScreenCoverLayout = dvrFullScreenCover;
    this.halfScreenButton = dvrHalf;
    this.controlVideoLayout = flControlVideoView;
    this.recordStateImage = ivRecordState;
    this.fullScreenControlLayout = llControlVideoFullScreenView;
    this.surfaceContainer = surfaceContainer;
    this.videoProgressBar = videoProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveVideoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create layout params for the root, while attaching happens
    // by hand below. A true attachToParent therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.live_video_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveVideoLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Any null lookup breaks out of this block with id set to that view, skipping the return. For
    // example, if btn_full_change_camera is found but btn_play_error is not, id is
    // R.id.btn_play_error, and none of the nine later ids are searched for.
    missingId: {
      id = R.id.btn_full_change_camera;
      AppCompatImageButton btnFullChangeCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnFullChangeCamera == null) {
        break missingId;
      }

      id = R.id.btn_play_error;
      AppCompatImageView btnPlayError = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayError == null) {
        break missingId;
      }

      id = R.id.btn_taking_picture_full_screen;
      AppCompatImageButton btnTakingPictureFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnTakingPictureFullScreen == null) {
        break missingId;
      }

      id = R.id.dvr_camera_status;
      TextView dvrCameraStatus = ViewBindings.findChildViewById(rootView, id);
      if (dvrCameraStatus == null) {
        break missingId;
      }

      id = R.id.dvr_full_screen_cover;
      FrameLayout dvrFullScreenCover = ViewBindings.findChildViewById(rootView, id);
      if (dvrFullScreenCover == null) {
        break missingId;
      }

      id = R.id.dvr_half;
      AppCompatImageButton dvrHalf = ViewBindings.findChildViewById(rootView, id);
      if (dvrHalf == null) {
        break missingId;
      }

      id = R.id.fl_control_video_view;
      FrameLayout flControlVideoView = ViewBindings.findChildViewById(rootView, id);
      if (flControlVideoView == null) {
        break missingId;
      }

      id = R.id.iv_record_state;
      ImageView ivRecordState = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordState == null) {
        break missingId;
      }

      id = R.id.ll_control_video_full_screen_view;
      LinearLayout llControlVideoFullScreenView = ViewBindings.findChildViewById(rootView, id);
      if (llControlVideoFullScreenView == null) {
        break missingId;
      }

      id = R.id.surface_container;
      RelativeLayout surfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (surfaceContainer == null) {
        break missingId;
      }

      id = R.id.video_progress;
      ProgressBar videoProgress = ViewBindings.findChildViewById(rootView, id);
      if (videoProgress == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The root is cast to FrameLayout only at
      // this point.
      return new LiveVideoLayoutBinding((FrameLayout) rootView, btnFullChangeCamera, btnPlayError,
          btnTakingPictureFullScreen, dvrCameraStatus, dvrFullScreenCover, dvrHalf,
          flControlVideoView, ivRecordState, llControlVideoFullScreenView, surfaceContainer,
          videoProgress);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

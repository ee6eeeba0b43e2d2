/*
 * Binds the wifi_live_player_land layout, a FrameLayout root with eight required child views, to
 * typed final fields. Either inflate overload builds the tree and passes its root to bind. bind
 * resolves each child by id in a fixed order inside a labelled block. Reaching the return means
 * every view was found. A missing view breaks out to code that turns the current id into a
 * resource name and throws, so bind never returns a binding with a null field.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class WifiLivePlayerLandBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton btnChangeCamera;

  @NonNull
  public final AppCompatImageButton btnChangeScreen;

  @NonNull
  public final AppCompatImageButton btnTakingPicture;

  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final ConstraintLayout fullScreenContainer;

  @NonNull
  public final AppCompatImageView ivRecordState;

  @NonNull
  public final AppCompatTextView tvVideoRec;

  @NonNull
  public final AppCompatTextView tvVideoSize;

  /**
   * Only stores the given views and checks nothing; bind is the path that finds them and rejects
   * nulls.
   */
  public WifiLivePlayerLandBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton btnChangeCamera,
      @NonNull AppCompatImageButton btnChangeScreen,
      @NonNull AppCompatImageButton btnTakingPicture,
      @NonNull FrameLayout flVideoContainer,
      @NonNull ConstraintLayout fullScreenContainer,
      @NonNull AppCompatImageView ivRecordState,
      @NonNull AppCompatTextView tvVideoRec,
      @NonNull AppCompatTextView tvVideoSize) {
    this.rootView = rootView;
    this.btnChangeCamera = btnChangeCamera;
    this.btnChangeScreen = btnChangeScreen;
    this.btnTakingPicture = btnTakingPicture;
    this.flVideoContainer = flVideoContainer;
    this.fullScreenContainer = fullScreenContainer;
    this.ivRecordState = ivRecordState;
    this.tvVideoRec = tvVideoRec;
    this.tvVideoSize = tvVideoSize;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiLivePlayerLandBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiLivePlayerLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater returns the layout's own root rather than parent,
    // which bind needs. Attaching is done by hand, so a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.wifi_live_player_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiLivePlayerLandBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported by name.
    int id;
    // A failed lookup uses break to jump past the return to the throw below, with id still set to
    // the view that was missing.
    missingId: {
      id = R.id.btn_change_camera;
      // findChildViewById searches the views beneath rootView. A null result means the inflated
      // tree has no view with this id.
      AppCompatImageButton btnChangeCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeCamera == null) {
        break missingId;
      }

      id = R.id.btn_change_screen;
      AppCompatImageButton btnChangeScreen = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in declaration order. If btn_change_screen and tv_video_size are both missing,
      // the block breaks here with id = R.id.btn_change_screen, and only that name is reported.
      if (btnChangeScreen == null) {
        break missingId;
      }

      id = R.id.btn_taking_picture;
      AppCompatImageButton btnTakingPicture = ViewBindings.findChildViewById(rootView, id);
      if (btnTakingPicture == null) {
        break missingId;
      }

      id = R.id.fl_video_container;
      FrameLayout flVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flVideoContainer == null) {
        break missingId;
      }

      id = R.id.full_screen_container;
      ConstraintLayout fullScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenContainer == null) {
        break missingId;
      }

      id = R.id.iv_record_state;
      AppCompatImageView ivRecordState = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordState == null) {
        break missingId;
      }

      id = R.id.tv_video_rec;
      AppCompatTextView tvVideoRec = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoRec == null) {
        break missingId;
      }

      id = R.id.tv_video_size;
      AppCompatTextView tvVideoSize = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoSize == null) {
        break missingId;
      }

      // Every child was found; the cast still needs a FrameLayout root, and another root type
      // throws ClassCastException.
      return new WifiLivePlayerLandBinding((FrameLayout) rootView, btnChangeCamera,
          btnChangeScreen, btnTakingPicture, flVideoContainer, fullScreenContainer, ivRecordState,
          tvVideoRec, tvVideoSize);
    }
    // id still holds the failed lookup, so getResourceName gives its full name, for example
    // com.lornenex.pro.dvr.app:id/tv_video_size.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception message carries the full resource name, so the failing layout id is visible in
    // the stack trace.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

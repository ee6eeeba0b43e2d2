/*
 * Binds the wifi_live_player_portrait layout, a LinearLayout root with thirteen required child
 * views, to typed final fields. Both inflate overloads build the tree without letting the inflater
 * attach it, add it to a parent when asked, and pass the root to bind. bind resolves each child by
 * id in one fixed order inside a labelled block and returns the binding only when all are found.
 * The first missing view ends the search and is reported by resource name in a
 * NullPointerException. The class keeps no state beyond these fields, so a binding stays tied to
 * the tree it was built from.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class WifiLivePlayerPortraitBinding implements ViewBinding {
  /**
   * This is the view given to bind and returned by getRoot; every other field is a view found
   * beneath it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton btnBack;

  @NonNull
  public final AppCompatImageButton btnChangeCamera;

  @NonNull
  public final AppCompatImageButton btnChangeRecordState;

  @NonNull
  public final AppCompatImageButton btnChangeScreen;

  @NonNull
  public final AppCompatImageButton btnRemoteMedia;

  @NonNull
  public final AppCompatImageButton btnSetting;

  @NonNull
  public final AppCompatImageButton btnTakingPicture;

  @NonNull
  public final FrameLayout dvrRecStatusContainer;

  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final AppCompatImageView ivRecordState;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final AppCompatTextView tvVideoRec;

  @NonNull
  public final AppCompatTextView tvVideoSize;

  /**
   * Assigns the fourteen views as given with no checks. bind is the path that finds them by id and
   * rejects nulls.
   */
  public WifiLivePlayerPortraitBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton btnBack, @NonNull AppCompatImageButton btnChangeCamera,
      @NonNull AppCompatImageButton btnChangeRecordState,
      @NonNull AppCompatImageButton btnChangeScreen,
      @NonNull AppCompatImageButton btnRemoteMedia, @NonNull AppCompatImageButton btnSetting,
      @NonNull AppCompatImageButton btnTakingPicture,
      @NonNull FrameLayout dvrRecStatusContainer, @NonNull FrameLayout flVideoContainer,
      @NonNull AppCompatImageView ivRecordState, @NonNull ConstraintLayout toolbar,
      @NonNull AppCompatTextView tvVideoRec, @NonNull AppCompatTextView tvVideoSize) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnChangeCamera = btnChangeCamera;
    this.btnChangeRecordState = btnChangeRecordState;
    this.btnChangeScreen = btnChangeScreen;
    this.btnRemoteMedia = btnRemoteMedia;
    this.btnSetting = btnSetting;
    this.btnTakingPicture = btnTakingPicture;
    this.dvrRecStatusContainer = dvrRecStatusContainer;
    this.flVideoContainer = flVideoContainer;
    this.ivRecordState = ivRecordState;
    this.toolbar = toolbar;
    this.tvVideoRec = tvVideoRec;
    this.tvVideoSize = tvVideoSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiLivePlayerPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiLivePlayerPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater returns the layout root instead of parent. A true
    // attachToParent needs a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.wifi_live_player_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiLivePlayerPortraitBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported by name.
    int id;
    // The labelled block lets any failed lookup skip the return and fall through to the throw,
    // with no flag or nested ifs.
    missingId: {
      id = R.id.btn_back;
      // findChildViewById searches the views beneath rootView. A null means the inflated layout
      // lacks this id.
      AppCompatImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_change_camera;
      AppCompatImageButton btnChangeCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeCamera == null) {
        break missingId;
      }

      id = R.id.btn_change_record_state;
      AppCompatImageButton btnChangeRecordState = ViewBindings.findChildViewById(rootView, id);
      // Suppose btn_back and btn_change_camera are found but btn_change_record_state and toolbar
      // are both missing. The block breaks here with id = R.id.btn_change_record_state, and
      // toolbar is never looked up.
      if (btnChangeRecordState == null) {
        break missingId;
      }

      id = R.id.btn_change_screen;
      AppCompatImageButton btnChangeScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeScreen == null) {
        break missingId;
      }

      id = R.id.btn_remote_media;
      AppCompatImageButton btnRemoteMedia = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoteMedia == null) {
        break missingId;
      }

      id = R.id.btn_setting;
      AppCompatImageButton btnSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.btn_taking_picture;
      AppCompatImageButton btnTakingPicture = ViewBindings.findChildViewById(rootView, id);
      if (btnTakingPicture == null) {
        break missingId;
      }

      id = R.id.dvr_rec_status_container;
      FrameLayout dvrRecStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (dvrRecStatusContainer == null) {
        break missingId;
      }

      id = R.id.fl_video_container;
      FrameLayout flVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flVideoContainer == null) {
        break missingId;
      }

      id = R.id.iv_record_state;
      AppCompatImageView ivRecordState = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordState == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      // The toolbar is matched by id like every other child, so a toolbar view carrying a
      // different id makes bind fail at this point.
      if (toolbar == null) {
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

      // All thirteen children were found. The cast expects a LinearLayout root, and another root
      // type throws ClassCastException.
      return new WifiLivePlayerPortraitBinding((LinearLayout) rootView, btnBack, btnChangeCamera,
          btnChangeRecordState, btnChangeScreen, btnRemoteMedia, btnSetting, btnTakingPicture,
          dvrRecStatusContainer, flVideoContainer, ivRecordState, toolbar, tvVideoRec, tvVideoSize);
    }
    // id still names the lookup that failed, so getResourceName yields its package-qualified name,
    // such as com.lornenex.pro.dvr.app:id/btn_setting when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never hands back a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

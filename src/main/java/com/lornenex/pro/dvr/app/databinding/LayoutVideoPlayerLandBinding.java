/*
 * Holds direct references to the views of the landscape video player layout, so callers can reach
 * them without looking each one up again. Either inflate overload builds the view tree and passes
 * its root to bind. bind looks up sixteen child views by id in a fixed order and passes them, with
 * the root FrameLayout, to the constructor. A binding is built only when every lookup succeeds;
 * otherwise the first missing id is reported in a NullPointerException.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;
import com.lornenex.pro.dvr.app.widget.video.ThumbnailImageView;

public final class LayoutVideoPlayerLandBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final ImageButton fullscreenButton;

  @NonNull
  public final AppCompatImageView pauseCoverImage;

  /**
   * The view under R.id.iv_thumbnail must be a ThumbnailImageView. A view of another class there
   * fails with ClassCastException when bind assigns it.
   */
  @NonNull
  public final ThumbnailImageView thumbnailImage;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final SeekBar progressSeekBar;

  @NonNull
  public final ImageButton startButton;

  @NonNull
  public final ImageView startLargeButton;

  @NonNull
  public final FrameLayout surfaceContainer;

  @NonNull
  public final RelativeLayout thumbParentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout topControlLayout;

  @NonNull
  public final TextView totalTimeText;

  @NonNull
  public final TextView splitText;

  /**
   * Stores the views as given, without checking them. Many parameters share a type, so swapping
   * two in the call from bind would still compile but bind the wrong views.
   */
  public LayoutVideoPlayerLandBinding(@NonNull FrameLayout rootView, @NonNull ImageView back,
      @NonNull TextView current, @NonNull ImageButton fullscreen,
      @NonNull AppCompatImageView ivPauseCover, @NonNull ThumbnailImageView ivThumbnail,
      @NonNull ConstraintLayout layoutBottom, @NonNull ProgressBar loading,
      @NonNull SeekBar progress, @NonNull ImageButton start, @NonNull ImageView startLarge,
      @NonNull FrameLayout surfaceContainer, @NonNull RelativeLayout thumbParentView,
      @NonNull TextView title, @NonNull LinearLayout topControl, @NonNull TextView total,
      @NonNull TextView tvSplit) {
    this.rootView = rootView;
    this.backButton = back;
    this.currentTime = current;
    this.fullscreenButton = fullscreen;
    this.pauseCoverImage = ivPauseCover;
    this.thumbnailImage = ivThumbnail;
    this.bottomLayout = layoutBottom;
    this.loadingProgress = loading;
    this.progressSeekBar = progress;
    this.startButton = start;
    this.startLargeButton = startLarge;
    this.surfaceContainer = surfaceContainer;
    this.thumbParentLayout = thumbParentView;
    this.titleText = title;
    this.topControlLayout = topControl;
    this.totalTimeText = total;
    this.splitText = tvSplit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the view that was passed to bind, which is the root the inflate methods created.
    return rootView;
  }

  @NonNull
  public static LayoutVideoPlayerLandBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoPlayerLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout params from it. Attaching
    // is left false here and done below. This means attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_video_player_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoPlayerLandBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each failed lookup breaks out of this labeled block, skips the return and falls through to
    // the throw with id still set to the missing view. For example, if back and current are found
    // but fullscreen is not, id is R.id.fullscreen.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.current;
      TextView current = ViewBindings.findChildViewById(rootView, id);
      if (current == null) {
        break missingId;
      }

      id = R.id.fullscreen;
      ImageButton fullscreen = ViewBindings.findChildViewById(rootView, id);
      if (fullscreen == null) {
        break missingId;
      }

      id = R.id.iv_pause_cover;
      AppCompatImageView ivPauseCover = ViewBindings.findChildViewById(rootView, id);
      if (ivPauseCover == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ThumbnailImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      ConstraintLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.progress;
      SeekBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.start;
      ImageButton start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.start_large;
      ImageView startLarge = ViewBindings.findChildViewById(rootView, id);
      if (startLarge == null) {
        break missingId;
      }

      id = R.id.surface_container;
      FrameLayout surfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (surfaceContainer == null) {
        break missingId;
      }

      id = R.id.thumb_parent_view;
      RelativeLayout thumbParentView = ViewBindings.findChildViewById(rootView, id);
      if (thumbParentView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_control;
      LinearLayout topControl = ViewBindings.findChildViewById(rootView, id);
      if (topControl == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.tv_split;
      TextView tvSplit = ViewBindings.findChildViewById(rootView, id);
      if (tvSplit == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups have found a view. The cast of rootView happens
      // here, after the lookups.
      return new LayoutVideoPlayerLandBinding((FrameLayout) rootView, back, current, fullscreen,
          ivPauseCover, ivThumbnail, layoutBottom, loading, progress, start, startLarge,
          surfaceContainer, thumbParentView, title, topControl, total, tvSplit);
    }
    // getResourceName gives the full package:type/entry name of the missing id, so the message
    // names the view instead of printing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

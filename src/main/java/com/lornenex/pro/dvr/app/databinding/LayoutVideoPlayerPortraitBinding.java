/*
 * Holds direct references to the views of the portrait video player layout. Its root is a
 * LinearLayout holding a toolbar, a status bar view and map content alongside the player controls.
 * The inflate overloads create the layout and pass its root to bind. bind looks up nineteen child
 * views in a fixed order and passes them to the constructor. The first id that is not found stops
 * the lookups and is reported by name in a NullPointerException.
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
import com.lordenor.lib.widget.AppToolbar;

public final class LayoutVideoPlayerPortraitBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final FrameLayout mapContentLayout;

  @NonNull
  public final ConstraintLayout videoContainerLayout;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final ImageButton fullscreenButton;

  @NonNull
  public final AppCompatImageView pauseCoverImage;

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
  public final View statusBarView;

  @NonNull
  public final FrameLayout surfaceContainer;

  @NonNull
  public final RelativeLayout thumbParentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppToolbar toolbar;

  @NonNull
  public final TextView totalTimeText;

  @NonNull
  public final TextView splitText;

  /**
   * Stores the views as given, without checks. With twenty parameters, several of the same type,
   * the argument order in bind must match this list exactly.
   */
  public LayoutVideoPlayerPortraitBinding(@NonNull LinearLayout rootView,
      @NonNull TextView current, @NonNull FrameLayout flMapContent,
      @NonNull ConstraintLayout flVideoContainer, @NonNull FrameLayout frameLayout,
      @NonNull ImageButton fullscreen, @NonNull AppCompatImageView ivPauseCover,
      @NonNull ThumbnailImageView ivThumbnail, @NonNull ConstraintLayout layoutBottom,
      @NonNull ProgressBar loading, @NonNull SeekBar progress, @NonNull ImageButton start,
      @NonNull ImageView startLarge, @NonNull View statusBar, @NonNull FrameLayout surfaceContainer,
      @NonNull RelativeLayout thumbParentView, @NonNull TextView title, @NonNull AppToolbar toolbar,
      @NonNull TextView total, @NonNull TextView tvSplit) {
    this.rootView = rootView;
    this.currentTime = current;
    this.mapContentLayout = flMapContent;
    this.videoContainerLayout = flVideoContainer;
    this.frameContainer = frameLayout;
    this.fullscreenButton = fullscreen;
    this.pauseCoverImage = ivPauseCover;
    this.thumbnailImage = ivThumbnail;
    this.bottomLayout = layoutBottom;
    this.loadingProgress = loading;
    this.progressSeekBar = progress;
    this.startButton = start;
    this.startLargeButton = startLarge;
    this.statusBarView = statusBar;
    this.surfaceContainer = surfaceContainer;
    this.thumbParentLayout = thumbParentView;
    this.titleText = title;
    this.toolbar = toolbar;
    this.totalTimeText = total;
    this.splitText = tvSplit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind received, the same root the inflate methods created.
    return rootView;
  }

  @NonNull
  public static LayoutVideoPlayerPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoPlayerPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params for the root, while the attach is done
    // by hand below. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_video_player_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoPlayerPortraitBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // A missing view breaks out of this labeled block with id still holding its resource id.
    // Lookups run in the order written, so only the first gap is reported. For example, if
    // status_bar is absent, later views such as toolbar are never searched for.
    missingId: {
      id = R.id.current;
      TextView current = ViewBindings.findChildViewById(rootView, id);
      if (current == null) {
        break missingId;
      }

      id = R.id.fl_map_content;
      FrameLayout flMapContent = ViewBindings.findChildViewById(rootView, id);
      if (flMapContent == null) {
        break missingId;
      }

      id = R.id.fl_video_container;
      ConstraintLayout flVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flVideoContainer == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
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

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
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

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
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

      // Reached only when all nineteen lookups returned a view. The root cast happens after the
      // lookups, so a missing child is reported before a wrong root type.
      return new LayoutVideoPlayerPortraitBinding((LinearLayout) rootView, current, flMapContent,
          flVideoContainer, frameLayout, fullscreen, ivPauseCover, ivThumbnail, layoutBottom,
          loading, progress, start, startLarge, statusBar, surfaceContainer, thumbParentView, title,
          toolbar, total, tvSplit);
    }
    // Turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

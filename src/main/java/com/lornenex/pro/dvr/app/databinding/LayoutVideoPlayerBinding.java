/*
 * Holds typed references to the FrameLayout root of the layout_video_player layout and its fifteen
 * child views: image views, image buttons, text views, a seek bar, a progress bar and several
 * containers. inflate builds the tree and hands it to bind. bind resolves every child by id inside
 * one labeled block and constructs the binding only after all fifteen lookups succeed. The first
 * absent id ends the block and is reported by name, so a binding returned by bind never carries a
 * null view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

/**
 * <pre>
 *    description : 视图绑定类
 * </pre>
 */
public final class LayoutVideoPlayerBinding implements ViewBinding {
  /**
   * This is the FrameLayout returned by getRoot, and each other field is a view that bind found by
   * id below it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView current;

  @NonNull
  public final ImageButton fullscreen;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final ProgressBar loading;

  /**
   * The progress field is a SeekBar, while loading is the plain ProgressBar; changing either
   * view's type in the layout requires changing its field here.
   */
  @NonNull
  public final SeekBar progress;

  @NonNull
  public final ImageButton start;

  @NonNull
  public final ImageView startLarge;

  @NonNull
  public final FrameLayout surfaceContainer;

  @NonNull
  public final RelativeLayout thumb;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topControl;

  @NonNull
  public final TextView total;

  @NonNull
  public final TextView tvSplit;

  /**
   * Takes the root and then the children in alphabetical order of field name, the same order bind
   * passes them. Adding a view to the layout means extending this signature, the field list and
   * bind together.
   */
  public LayoutVideoPlayerBinding(@NonNull FrameLayout rootView, @NonNull ImageView back,
      @NonNull TextView current, @NonNull ImageButton fullscreen, @NonNull ImageView ivThumbnail,
      @NonNull ConstraintLayout layoutBottom, @NonNull ProgressBar loading,
      @NonNull SeekBar progress, @NonNull ImageButton start, @NonNull ImageView startLarge,
      @NonNull FrameLayout surfaceContainer, @NonNull RelativeLayout thumb,
      @NonNull TextView title, @NonNull LinearLayout topControl, @NonNull TextView total,
      @NonNull TextView tvSplit) {
    this.rootView = rootView;
    this.back = back;
    this.current = current;
    this.fullscreen = fullscreen;
    this.ivThumbnail = ivThumbnail;
    this.layoutBottom = layoutBottom;
    this.loading = loading;
    this.progress = progress;
    this.start = start;
    this.startLarge = startLarge;
    this.surfaceContainer = surfaceContainer;
    this.thumb = thumb;
    this.title = title;
    this.topControl = topControl;
    this.total = total;
    this.tvSplit = tvSplit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to create layout params. addView attaches the root when
    // attachToParent is true, and it throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.layout_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so a break leaves id at the view that was not
    // found. For example, if every view up to start exists but start_large is absent, id is
    // R.id.start_large and the views from surface_container onward are never searched.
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

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      // The generic lookup takes its type from the assignment, so a view with this id but of
      // another type fails with ClassCastException here rather than at construction.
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

      id = R.id.thumb;
      RelativeLayout thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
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

      // This runs only when all fifteen lookups returned a view. The root cast throws
      // ClassCastException if the view passed to bind is not a FrameLayout.
      return new LayoutVideoPlayerBinding((FrameLayout) rootView, back, current, fullscreen,
          ivThumbnail, layoutBottom, loading, progress, start, startLarge, surfaceContainer,
          thumb, title, topControl, total, tvSplit);
    }
    // The message carries the full resource name of the failed id, which identifies the exact view
    // missing from the inflated layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the root and eight child views of the item_media_view layout, the same
 * set of ids ItemFileContentBinding uses for item_file_content. inflate creates the tree and
 * passes its root to bind, or a caller binds an already inflated view directly. bind looks up each
 * child in a fixed order and constructs the binding only when all are present. A missing child
 * ends bind with a NullPointerException naming its id.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class ItemMediaViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView albumCheckbox;

  @NonNull
  public final FrameLayout albumCheckboxCover;

  @NonNull
  public final AppCompatImageView albumDownloadStatus;

  @NonNull
  public final TextView albumLength;

  @NonNull
  public final AppCompatImageView albumLock;

  @NonNull
  public final FrameLayout flBottom;

  @NonNull
  public final AppCompatImageView ivMediaThumbnail;

  @NonNull
  public final AppCompatImageView ivTag;

  /**
   * Stores the given views as they are; only bind checks that none is null.
   */
  public ItemMediaViewBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatImageView albumCheckbox, @NonNull FrameLayout albumCheckboxCover,
      @NonNull AppCompatImageView albumDownloadStatus, @NonNull TextView albumLength,
      @NonNull AppCompatImageView albumLock, @NonNull FrameLayout flBottom,
      @NonNull AppCompatImageView ivMediaThumbnail, @NonNull AppCompatImageView ivTag) {
    this.root = root;
    this.albumCheckbox = albumCheckbox;
    this.albumCheckboxCover = albumCheckboxCover;
    this.albumDownloadStatus = albumDownloadStatus;
    this.albumLength = albumLength;
    this.albumLock = albumLock;
    this.flBottom = flBottom;
    this.ivMediaThumbnail = ivMediaThumbnail;
    this.ivTag = ivTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemMediaViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching means the XML root's layout params are not resolved against
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value, which bind needs; attaching is done
    // after, and a true attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.item_media_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id left at the missing view's id, so only the first
    // missing child is reported.
    missingId: {
      id = R.id.album_checkbox;
      AppCompatImageView albumCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (albumCheckbox == null) {
        break missingId;
      }

      id = R.id.album_checkbox_cover;
      FrameLayout albumCheckboxCover = ViewBindings.findChildViewById(rootView, id);
      if (albumCheckboxCover == null) {
        break missingId;
      }

      id = R.id.album_download_status;
      AppCompatImageView albumDownloadStatus = ViewBindings.findChildViewById(rootView, id);
      if (albumDownloadStatus == null) {
        break missingId;
      }

      id = R.id.album_length;
      TextView albumLength = ViewBindings.findChildViewById(rootView, id);
      if (albumLength == null) {
        break missingId;
      }

      id = R.id.album_lock;
      AppCompatImageView albumLock = ViewBindings.findChildViewById(rootView, id);
      if (albumLock == null) {
        break missingId;
      }

      // The id name ends in an underscore and must match the layout's id exactly.
      id = R.id.fl_bottom_;
      FrameLayout flBottom = ViewBindings.findChildViewById(rootView, id);
      if (flBottom == null) {
        break missingId;
      }

      id = R.id.iv_media_thumbnail;
      AppCompatImageView ivMediaThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_tag;
      AppCompatImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; another type throws a ClassCastException only after
      // all eight lookups succeed.
      return new ItemMediaViewBinding((ConstraintLayout) rootView, albumCheckbox,
          albumCheckboxCover, albumDownloadStatus, albumLength, albumLock, flBottom,
          ivMediaThumbnail, ivTag);
    }
    // Converts the int id to its resource name so the message names the view, for example
    // album_checkbox when the first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

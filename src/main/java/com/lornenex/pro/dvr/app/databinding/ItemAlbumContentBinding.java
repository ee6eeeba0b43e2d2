/*
 * Typed references for the item_album_content layout: a SquareCardView root holding one ImageView.
 * inflate hands the new root to bind, which requires that single child by id. bind returns the
 * binding, or throws naming the child's id if it is absent.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;
import com.lornenex.pro.dvr.app.widget.SquareCardView;

public final class ItemAlbumContentBinding implements ViewBinding {
  @NonNull
  public final SquareCardView rootView;

  @NonNull
  public final ImageView ivMediaThumbnail;

  public ItemAlbumContentBinding(@NonNull SquareCardView rootView,
      @NonNull ImageView ivMediaThumbnail) {
    this.rootView = rootView;
    this.ivMediaThumbnail = ivMediaThumbnail;
  }

  @Override
  @NonNull
  public SquareCardView getRoot() {
    // Returns the root typed as SquareCardView, the class the cast in bind requires.
    return rootView;
  }

  @NonNull
  public static ItemAlbumContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return this item's root rather than the parent. The
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.item_album_content, parent, false);
    // When attachment is requested the parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumContentBinding bind(@NonNull View rootView) {
    // With a single lookup, a break can only leave id as iv_media_thumbnail, so the message always
    // names that view.
    int id;
    missingId: {
      id = R.id.iv_media_thumbnail;
      ImageView ivMediaThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaThumbnail == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a SquareCardView.
      return new ItemAlbumContentBinding((SquareCardView) rootView, ivMediaThumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

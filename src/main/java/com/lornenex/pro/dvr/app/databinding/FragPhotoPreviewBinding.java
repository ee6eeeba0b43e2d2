/*
 * Binds frag_photo_preview, a FrameLayout root holding one ImageViewTouch from the imagezoom
 * library. inflate builds the layout and bind finds image_view by id, returning the binding or
 * throwing if it is absent.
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

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public final class FragPhotoPreviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageViewTouch imageView;

  public FragPhotoPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageViewTouch imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is left detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the FrameLayout root comes back rather than the parent; the parent only
    // shapes layout params.
    View root = inflater.inflate(R.layout.frag_photo_preview, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragPhotoPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup, so any exception from bind names image_view. That includes a root
      // that is not a ViewGroup, since the lookup then returns null.
      id = R.id.image_view;
      ImageViewTouch imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new FragPhotoPreviewBinding((FrameLayout) rootView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

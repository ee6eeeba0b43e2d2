/*
 * Binds the item_media_local_empty layout, a LinearLayout root with an image view and a text view.
 * inflate builds the tree and passes its root to bind. bind looks up iv_empty_img and then
 * tv_no_media_tip, and only when both exist does it construct the binding; otherwise it throws a
 * NullPointerException naming the first id not found.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class ItemMediaLocalEmptyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppCompatImageView emptyImage;

  @NonNull
  public final TextView noMediaTip;

  /**
   * Fields are named emptyImage and noMediaTip while the parameters keep the id-based names.
   */
  public ItemMediaLocalEmptyBinding(@NonNull LinearLayout root,
      @NonNull AppCompatImageView ivEmptyImg, @NonNull TextView tvNoMediaTip) {
    this.root = root;
    this.emptyImage = ivEmptyImg;
    this.noMediaTip = tvNoMediaTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemMediaLocalEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaLocalEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root; attaching happens separately and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_media_local_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaLocalEmptyBinding bind(@NonNull View rootView) {
    int id;
    // Because iv_empty_img is checked first, a layout missing both children reports iv_empty_img.
    missingId: {
      id = R.id.iv_empty_img;
      AppCompatImageView ivEmptyImg = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyImg == null) {
        break missingId;
      }

      id = R.id.tv_no_media_tip;
      TextView tvNoMediaTip = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMediaTip == null) {
        break missingId;
      }

      // Fails with a ClassCastException if the root is not a LinearLayout.
      return new ItemMediaLocalEmptyBinding((LinearLayout) rootView, ivEmptyImg, tvNoMediaTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

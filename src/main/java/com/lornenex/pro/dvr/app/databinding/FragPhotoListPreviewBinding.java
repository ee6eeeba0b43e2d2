/*
 * Binds the frag_photo_list_preview layout: a LinearLayout root with a status bar view, an
 * AppToolbar, the TextView tvImgNum and a PreviewViewPager. inflate builds the layout and passes
 * its root to bind. bind looks up the four children by id, stops at the first one not found and
 * throws with its resource name; otherwise it returns a binding whose fields are all non-null.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;
import com.lornenex.pro.dvr.app.widget.PreviewViewPager;
import com.lordenor.lib.widget.AppToolbar;

public final class FragPhotoListPreviewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View statusBar;

  @NonNull
  public final AppToolbar toolbar;

  @NonNull
  public final TextView tvImgNum;

  @NonNull
  public final PreviewViewPager viewPagerPhotoPreview;

  public FragPhotoListPreviewBinding(@NonNull LinearLayout rootView, @NonNull View statusBar,
      @NonNull AppToolbar toolbar, @NonNull TextView tvImgNum,
      @NonNull PreviewViewPager viewPagerPhotoPreview) {
    this.rootView = rootView;
    this.statusBar = statusBar;
    this.toolbar = toolbar;
    this.tvImgNum = tvImgNum;
    this.viewPagerPhotoPreview = viewPagerPhotoPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragPhotoListPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent: the root is left detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragPhotoListPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view the layout root that bind casts to LinearLayout;
    // the parent only supplies layout params for it.
    View root = inflater.inflate(R.layout.frag_photo_list_preview, parent, false);
    // A null parent with attachToParent true fails at this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragPhotoListPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id tracks the view being looked up, so after a break it names the first missing one. If
      // tv_img_num and view_pager_photo_preview are both absent, tv_img_num is reported.
      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_img_num;
      TextView tvImgNum = ViewBindings.findChildViewById(rootView, id);
      if (tvImgNum == null) {
        break missingId;
      }

      id = R.id.view_pager_photo_preview;
      // The result is cast to PreviewViewPager at this assignment, so a view of another class with
      // this id throws ClassCastException instead of breaking out.
      PreviewViewPager viewPagerPhotoPreview = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerPhotoPreview == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws.
      return new FragPhotoListPreviewBinding((LinearLayout) rootView, statusBar, toolbar, tvImgNum,
          viewPagerPhotoPreview);
    }
    // Only reached by a break from the block above, with id set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

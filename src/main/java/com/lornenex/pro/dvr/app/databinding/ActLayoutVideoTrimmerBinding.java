/*
 * Binds the video trimmer screen's layout to typed fields under a LinearLayout root: three
 * buttons, a frame layout, a status bar view, start and end time labels, a VideoCutViewBar and a
 * YQCropVideoView. inflate creates the act_layout_video_trimmer tree and passes it to bind, and
 * bind may also be called directly on a tree inflated elsewhere. bind resolves the nine required
 * children by id in a fixed order and stops at the first one that is missing.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.app.lib.media.view.VideoCutViewBar;
import com.lornenex.app.lib.player.view.YQCropVideoView;
import com.lornenex.pro.dvr.app.R;

public final class ActLayoutVideoTrimmerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnSkip;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button finishBtn;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final View statusBar;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final VideoCutViewBar videoCropViewBar;

  @NonNull
  public final YQCropVideoView videoViewTrimmer;

  public ActLayoutVideoTrimmerBinding(@NonNull LinearLayout rootView, @NonNull Button btnSkip,
      @NonNull Button cancelBtn, @NonNull Button finishBtn, @NonNull FrameLayout frameLayout,
      @NonNull View statusBar, @NonNull TextView tvEndTime, @NonNull TextView tvStartTime,
      @NonNull VideoCutViewBar videoCropViewBar, @NonNull YQCropVideoView videoViewTrimmer) {
    this.rootView = rootView;
    this.btnSkip = btnSkip;
    this.cancelBtn = cancelBtn;
    this.finishBtn = finishBtn;
    this.frameLayout = frameLayout;
    this.statusBar = statusBar;
    this.tvEndTime = tvEndTime;
    this.tvStartTime = tvStartTime;
    this.videoCropViewBar = videoCropViewBar;
    this.videoViewTrimmer = videoViewTrimmer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLayoutVideoTrimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLayoutVideoTrimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so that it hands back the layout root. The addView afterwards
    // assumes parent is non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.act_layout_video_trimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLayoutVideoTrimmerBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its last value survives a break and can be
    // reported below.
    int id;
    // Each failed lookup breaks out of this block. On success the block always ends in the return,
    // so the code below runs only on failure.
    missingId: {
      // Lookups run in field order, so when several views are missing only the first is reported;
      // for example, btn_skip is reported before cancelBtn.
      id = R.id.btn_skip;
      Button btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.finishBtn;
      Button finishBtn = ViewBindings.findChildViewById(rootView, id);
      if (finishBtn == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.video_crop_view_bar;
      VideoCutViewBar videoCropViewBar = ViewBindings.findChildViewById(rootView, id);
      if (videoCropViewBar == null) {
        break missingId;
      }

      id = R.id.video_view_trimmer;
      YQCropVideoView videoViewTrimmer = ViewBindings.findChildViewById(rootView, id);
      if (videoViewTrimmer == null) {
        break missingId;
      }

      // All nine lookups have succeeded. The root is cast to LinearLayout, which throws
      // ClassCastException if the layout root has another type.
      return new ActLayoutVideoTrimmerBinding((LinearLayout) rootView, btnSkip, cancelBtn,
          finishBtn, frameLayout, statusBar, tvEndTime, tvStartTime, videoCropViewBar,
          videoViewTrimmer);
    }
    // Example: if tv_end_time is absent, the break leaves id at R.id.tv_end_time, getResourceName
    // turns it into its full resource name, and the NullPointerException reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds R.layout.frag_app_version to typed fields. inflate builds the tree, and bind looks up
 * seven views under the LinearLayout root: a logo ImageView, four TextViews, a status bar view and
 * an AppToolbar. Lookups run in a fixed order and stop at the first absent id, whose resource name
 * goes into a NullPointerException. The constructor is reached only when all lookups succeed, and
 * the binding does no further work on the views.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;
import com.lordenor.lib.widget.AppToolbar;

public final class FragAppVersionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView appVersionName;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final View statusBar;

  @NonNull
  public final AppToolbar toolbar;

  @NonNull
  public final TextView tvBeianInfo;

  @NonNull
  public final TextView tvCopyright;

  @NonNull
  public final TextView tvUsePrivacy;

  /**
   * Plain field assignment. Through bind, every argument has already passed a null check.
   */
  public FragAppVersionBinding(@NonNull LinearLayout rootView, @NonNull TextView appVersionName,
      @NonNull ImageView logo, @NonNull View statusBar, @NonNull AppToolbar toolbar,
      @NonNull TextView tvBeianInfo, @NonNull TextView tvCopyright, @NonNull TextView tvUsePrivacy) {
    this.rootView = rootView;
    this.appVersionName = appVersionName;
    this.logo = logo;
    this.statusBar = statusBar;
    this.toolbar = toolbar;
    this.tvBeianInfo = tvBeianInfo;
    this.tvCopyright = tvCopyright;
    this.tvUsePrivacy = tvUsePrivacy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAppVersionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout attributes are not turned into layout params until it is
    // added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAppVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is fixed at false, so bind gets the layout root rather than the parent that an
    // attaching inflate would return. The addView below does the attaching, and parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.frag_app_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each view must match its declared class, for example ImageView for logo and AppToolbar for
   * toolbar. A mismatch throws ClassCastException at the assignment rather than the missing-view
   * error.
   */
  @NonNull
  public static FragAppVersionBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.app_version_name;
      TextView appVersionName = ViewBindings.findChildViewById(rootView, id);
      if (appVersionName == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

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

      id = R.id.tv_beian_info;
      TextView tvBeianInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvBeianInfo == null) {
        break missingId;
      }

      id = R.id.tv_copyright;
      TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.tv_use_privacy;
      TextView tvUsePrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvUsePrivacy == null) {
        break missingId;
      }

      return new FragAppVersionBinding((LinearLayout) rootView, appVersionName, logo, statusBar,
          toolbar, tvBeianInfo, tvCopyright, tvUsePrivacy);
    }
    // id holds the first missing view here. For example, it is tv_copyright when app_version_name
    // through tv_beian_info were all found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

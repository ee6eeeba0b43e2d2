/*
 * Typed references to the views of the frag_user_protocol layout: a LinearLayout root with a
 * status bar view, an AppToolbar and a WebView. Inflation always ends in bind. bind resolves the
 * three children in order and constructs the binding only when all are found. A missing child
 * produces a NullPointerException carrying that child's resource name.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;
import com.lordenor.lib.widget.AppToolbar;

public final class FragUserProtocolBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View statusBar;

  @NonNull
  public final AppToolbar toolbar;

  @NonNull
  public final WebView webview;

  public FragUserProtocolBinding(@NonNull LinearLayout rootView, @NonNull View statusBar,
      @NonNull AppToolbar toolbar, @NonNull WebView webview) {
    this.rootView = rootView;
    this.statusBar = statusBar;
    this.toolbar = toolbar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragUserProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragUserProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root itself because attachToRoot is false; the optional
    // parent only shapes the layout params.
    View root = inflater.inflate(R.layout.frag_user_protocol, parent, false);
    // When this flag is true the parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragUserProtocolBinding bind(@NonNull View rootView) {
    // id always holds the id of the latest lookup. The exception after the labeled block relies on
    // that to report which view was missing.
    int id;
    missingId: {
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

      // webview is searched last, so it is reached only after status_bar and toolbar have both
      // been found.
      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout.
      return new FragUserProtocolBinding((LinearLayout) rootView, statusBar, toolbar, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the about screen's layout, R.layout.frag_about, to typed view references held in final
 * public fields. inflate builds the view tree and hands its root to bind, which looks up fifteen
 * child views by id. bind either returns a binding with every required view found, or throws
 * naming the first id it could not find, so it never returns a half-filled binding. Callers reach
 * single views through the fields and the whole tree through getRoot.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;
import com.lordenor.lib.widget.AppToolbar;

public final class FragAboutBinding implements ViewBinding {
  /**
   * The top view of the inflated tree. bind casts the view it is given to LinearLayout, so the
   * layout's root must be one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout aboutAppPublish;

  @NonNull
  public final FrameLayout aboutAppVersion;

  @NonNull
  public final FrameLayout aboutUserHelper;

  @NonNull
  public final LinearLayout aboutUserProtocol;

  @NonNull
  public final LinearLayout deviceVersionInfo;

  @NonNull
  public final FrameLayout flPrivacy;

  @NonNull
  public final LinearLayout llPlayerChoose;

  @NonNull
  public final FrameLayout mapSwitch;

  /**
   * Held as a plain View, so any view class under status_bar satisfies bind.
   */
  @NonNull
  public final View statusBar;

  @NonNull
  public final TextView textView;

  @NonNull
  public final AppToolbar toolbar;

  @NonNull
  public final TextView tvDeviceVersionName;

  @NonNull
  public final TextView tvDeviceVersionNew;

  @NonNull
  public final TextView tvPlayerChoose;

  @NonNull
  public final View viewLine;

  /**
   * Only assigns the fields. bind calls this after every lookup has succeeded, so any binding
   * built through bind has all its fields non-null.
   */
  public FragAboutBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout aboutAppPublish,
      @NonNull FrameLayout aboutAppVersion, @NonNull FrameLayout aboutUserHelper,
      @NonNull LinearLayout aboutUserProtocol, @NonNull LinearLayout deviceVersionInfo,
      @NonNull FrameLayout flPrivacy, @NonNull LinearLayout llPlayerChoose,
      @NonNull FrameLayout mapSwitch, @NonNull View statusBar, @NonNull TextView textView,
      @NonNull AppToolbar toolbar, @NonNull TextView tvDeviceVersionName,
      @NonNull TextView tvDeviceVersionNew, @NonNull TextView tvPlayerChoose,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.aboutAppPublish = aboutAppPublish;
    this.aboutAppVersion = aboutAppVersion;
    this.aboutUserHelper = aboutUserHelper;
    this.aboutUserProtocol = aboutUserProtocol;
    this.deviceVersionInfo = deviceVersionInfo;
    this.flPrivacy = flPrivacy;
    this.llPlayerChoose = llPlayerChoose;
    this.mapSwitch = mapSwitch;
    this.statusBar = statusBar;
    this.textView = textView;
    this.toolbar = toolbar;
    this.tvDeviceVersionName = tvDeviceVersionName;
    this.tvDeviceVersionNew = tvDeviceVersionNew;
    this.tvPlayerChoose = tvPlayerChoose;
    this.viewLine = viewLine;
  }

  /**
   * Returns the root as a LinearLayout, narrower than the View that the ViewBinding interface
   * declares, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes are not turned into layout params until the root
   * is added to some parent.
   */
  @NonNull
  public static FragAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when attachToParent is true. On attach,
    // LayoutInflater would return the parent, but bind must receive the layout's own root. Passing
    // parent still lets the root take layout params from it.
    View root = inflater.inflate(R.layout.frag_about, parent, false);
    // Attaching happens here instead of in inflate. With attachToParent true, parent must be
    // non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the children in a fixed order and checks each for null. A view of the wrong class
   * under an id throws ClassCastException at its assignment. The LinearLayout cast of rootView
   * comes only after all fifteen lookups succeed.
   */
  @NonNull
  public static FragAboutBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // Example: if about_app_publish and about_app_version are both absent, the break here leaves
      // id set to about_app_publish. Only that name appears in the message, and the later ids are
      // never searched.
      id = R.id.about_app_publish;
      FrameLayout aboutAppPublish = ViewBindings.findChildViewById(rootView, id);
      if (aboutAppPublish == null) {
        break missingId;
      }

      id = R.id.about_app_version;
      FrameLayout aboutAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (aboutAppVersion == null) {
        break missingId;
      }

      id = R.id.about_user_helper;
      FrameLayout aboutUserHelper = ViewBindings.findChildViewById(rootView, id);
      if (aboutUserHelper == null) {
        break missingId;
      }

      id = R.id.about_user_protocol;
      LinearLayout aboutUserProtocol = ViewBindings.findChildViewById(rootView, id);
      if (aboutUserProtocol == null) {
        break missingId;
      }

      id = R.id.device_version_info;
      LinearLayout deviceVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (deviceVersionInfo == null) {
        break missingId;
      }

      id = R.id.fl_privacy;
      FrameLayout flPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (flPrivacy == null) {
        break missingId;
      }

      id = R.id.ll_player_choose;
      LinearLayout llPlayerChoose = ViewBindings.findChildViewById(rootView, id);
      if (llPlayerChoose == null) {
        break missingId;
      }

      id = R.id.map_switch;
      FrameLayout mapSwitch = ViewBindings.findChildViewById(rootView, id);
      if (mapSwitch == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_device_version_name;
      TextView tvDeviceVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceVersionName == null) {
        break missingId;
      }

      id = R.id.tv_device_version_new;
      TextView tvDeviceVersionNew = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceVersionNew == null) {
        break missingId;
      }

      id = R.id.tv_player_choose;
      TextView tvPlayerChoose = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerChoose == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      return new FragAboutBinding((LinearLayout) rootView, aboutAppPublish, aboutAppVersion,
          aboutUserHelper, aboutUserProtocol, deviceVersionInfo, flPrivacy, llPlayerChoose,
          mapSwitch, statusBar, textView, toolbar, tvDeviceVersionName, tvDeviceVersionNew,
          tvPlayerChoose, viewLine);
    }
    // Reached only through a break, when id holds the view that was not found. getResourceName
    // turns the number into a name of the form package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers declare nothing, and a layout that lacks a
    // view fails as soon as bind runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

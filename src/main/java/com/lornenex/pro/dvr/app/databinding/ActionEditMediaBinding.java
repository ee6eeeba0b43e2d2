/*
 * Binds the action_edit_media layout, whose entire tree is a single TextView, so rootView and
 * tvMediaEdit refer to the same view.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lornenex.pro.dvr.app.R;

public final class ActionEditMediaBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView tvMediaEdit;

  public ActionEditMediaBinding(@NonNull TextView rootView, @NonNull TextView tvMediaEdit) {
    this.rootView = rootView;
    this.tvMediaEdit = tvMediaEdit;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionEditMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionEditMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so the returned view is the TextView
    // itself. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.action_edit_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionEditMediaBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id lookup is done: the root itself is the text view, and a root of another type throws
    // ClassCastException.
    TextView tvMediaEdit = (TextView) rootView;

    return new ActionEditMediaBinding((TextView) rootView, tvMediaEdit);
  }
}

/*
 * Binds the layout_plate_number_editext layout, whose root is itself the single
 * LimitLastInputEditText. The binding therefore exposes only that view and does no child lookups.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lornenex.pro.dvr.app.R;
import com.lornenex.pro.dvr.app.widget.LimitLastInputEditText;

/**
 * <pre>
 *    description : 视图绑定类
 * </pre>
 */
public final class LayoutPlateNumberEditextBinding implements ViewBinding {
  @NonNull
  public final LimitLastInputEditText rootView;

  public LayoutPlateNumberEditextBinding(@NonNull LimitLastInputEditText rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LimitLastInputEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlateNumberEditextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlateNumberEditextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true and a null parent, addView below throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_plate_number_editext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlateNumberEditextBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so a null view is rejected here with an
    // exception that names the parameter, instead of failing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when rootView is any other view type.
    return new LayoutPlateNumberEditextBinding((LimitLastInputEditText) rootView);
  }
}

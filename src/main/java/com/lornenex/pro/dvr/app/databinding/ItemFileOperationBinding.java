/*
 * Binds the item_file_operation layout, whose root is itself a TextView with no children to look
 * up. bind therefore only checks for null and casts, storing the same view in both fields.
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

public final class ItemFileOperationBinding implements ViewBinding {
  @NonNull
  public final TextView root;

  @NonNull
  public final TextView itemInfo;

  public ItemFileOperationBinding(@NonNull TextView root, @NonNull TextView itemInfo) {
    this.root = root;
    this.itemInfo = itemInfo;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static ItemFileOperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_file_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileOperationBinding bind(@NonNull View rootView) {
    // No child lookup happens here, so this explicit check is what turns a null rootView into a
    // NullPointerException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // itemInfo and root end up as the same TextView object, so changing one changes what the other
    // shows. The cast throws a ClassCastException if the layout's root is not a TextView.
    TextView itemInfo = (TextView) rootView;

    return new ItemFileOperationBinding((TextView) rootView, itemInfo);
  }
}

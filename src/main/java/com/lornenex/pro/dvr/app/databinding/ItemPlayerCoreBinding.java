/*
 * Binds the item_player_core layout, a LinearLayout root with a selection icon and a name text
 * view. inflate builds the tree and passes its root to bind. bind looks up iv_is_selected and then
 * tv_item_name, and throws a NullPointerException naming the first id not found.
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

public final class ItemPlayerCoreBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppCompatImageView selectedIcon;

  @NonNull
  public final TextView itemName;

  /**
   * The ivIsSelected parameter is stored as selectedIcon and tvItemName as itemName.
   */
  public ItemPlayerCoreBinding(@NonNull LinearLayout root,
      @NonNull AppCompatImageView ivIsSelected, @NonNull TextView tvItemName) {
    this.root = root;
    this.selectedIcon = ivIsSelected;
    this.itemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemPlayerCoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayerCoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with false so the returned view is the layout's root rather than the parent; a true
    // attachToParent then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_player_core, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayerCoreBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still set, so the error path can name the
    // missing view.
    missingId: {
      id = R.id.iv_is_selected;
      AppCompatImageView ivIsSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivIsSelected == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // Fails with a ClassCastException if the layout's root is not a LinearLayout.
      return new ItemPlayerCoreBinding((LinearLayout) rootView, ivIsSelected, tvItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

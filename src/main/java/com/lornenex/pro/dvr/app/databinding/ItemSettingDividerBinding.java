/*
 * Wraps one view inflated from R.layout.item_setting_divider and exposes only that root. It looks
 * up no children, so the inflate overloads and bind simply wrap whatever view they get.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lornenex.pro.dvr.app.R;

public final class ItemSettingDividerBinding implements ViewBinding {
    @NonNull
    public final View root;

    public ItemSettingDividerBinding(@NonNull View rootView) {
        this.root = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ItemSettingDividerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSettingDividerBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached and then calling addView lets the parent supply layout params while
        // attachment stays explicit. The parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_setting_divider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSettingDividerBinding bind(@NonNull View rootView) {
        // Checks at run time despite the NonNull annotation, so a null view fails here with the
        // message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Accepts any View type, since no cast or child search is made.
        return new ItemSettingDividerBinding(rootView);
    }
}

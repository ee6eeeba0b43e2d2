/*
 * Binds a settings row whose root LinearLayout holds an arrow image, a value text and a name text.
 * The inflate overloads and bind all end in bind, which looks up the three children in a fixed
 * order and throws on the first one that is absent. The root is stored twice, as root and as
 * itemContent, so both fields point to the same LinearLayout.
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

public final class ItemSettingIconBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout itemContent;

    @NonNull
    public final AppCompatImageView settingArrow;

    @NonNull
    public final TextView settingValue;

    @NonNull
    public final TextView settingName;

    /**
     * Stores the views without checking them. bind passes the one root object as both rootView and
     * flItemContent.
     */
    public ItemSettingIconBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout flItemContent,
                                   @NonNull AppCompatImageView ivSettingArrow, @NonNull TextView settingValue,
                                   @NonNull TextView tvSettingName) {
        this.root = rootView;
        this.itemContent = flItemContent;
        this.settingArrow = ivSettingArrow;
        this.settingValue = settingValue;
        this.settingName = tvSettingName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemSettingIconBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSettingIconBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout params, and addView attaches the row afterwards. That call
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_setting_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSettingIconBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The root itself serves as the content container. This cast throws ClassCastException
            // for a root of any other type, before any child lookup.
            LinearLayout flItemContent = (LinearLayout) rootView;

            // Lookups search beneath the root in the order arrow, value, name. id is updated
            // before each one, so a break leaves it holding the id of the missing view.
            id = R.id.iv_setting_arrow;
            AppCompatImageView ivSettingArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivSettingArrow == null) {
                break missingId;
            }

            id = R.id.setting_value;
            TextView settingValue = ViewBindings.findChildViewById(rootView, id);
            if (settingValue == null) {
                break missingId;
            }

            id = R.id.tv_setting_name;
            TextView tvSettingName = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingName == null) {
                break missingId;
            }

            return new ItemSettingIconBinding((LinearLayout) rootView, flItemContent, ivSettingArrow,
                    settingValue, tvSettingName);
        }
        // A layout lacking only the value text reports the full resource name of setting_value
        // here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

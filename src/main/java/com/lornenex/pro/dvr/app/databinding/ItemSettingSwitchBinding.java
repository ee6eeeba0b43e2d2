/*
 * Binds a settings row made of a root LinearLayout, a switch image and a name text. Both inflate
 * overloads pass the inflated view to bind. bind checks the two children in order and throws a
 * NullPointerException naming whichever is missing first. root and itemContent refer to the same
 * LinearLayout.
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

public final class ItemSettingSwitchBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout itemContent;

    @NonNull
    public final AppCompatImageView settingSwitch;

    @NonNull
    public final TextView settingName;

    /**
     * Keeps its arguments as given. bind supplies the same root view for rootView and
     * flItemContent.
     */
    public ItemSettingSwitchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout flItemContent,
            @NonNull AppCompatImageView ivSettingSwitch, @NonNull TextView tvSettingName) {
        this.root = rootView;
        this.itemContent = flItemContent;
        this.settingSwitch = ivSettingSwitch;
        this.settingName = tvSettingName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemSettingSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSettingSwitchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params and is attached to through addView, so it must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_setting_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSettingSwitchBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The row's root doubles as itemContent. A root that is not a LinearLayout fails here
            // with ClassCastException.
            LinearLayout flItemContent = (LinearLayout) rootView;

            // id is set before each lookup so that after a break it names the missing view. For
            // example, if the switch image is found but the name text is not, id holds
            // tv_setting_name.
            id = R.id.iv_setting_switch;
            AppCompatImageView ivSettingSwitch = ViewBindings.findChildViewById(rootView, id);
            if (ivSettingSwitch == null) {
                break missingId;
            }

            id = R.id.tv_setting_name;
            TextView tvSettingName = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingName == null) {
                break missingId;
            }

            return new ItemSettingSwitchBinding((LinearLayout) rootView, flItemContent,
                    ivSettingSwitch, tvSettingName);
        }
        // getResourceName turns the numeric id into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

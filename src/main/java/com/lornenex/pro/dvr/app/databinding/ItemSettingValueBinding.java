/*
 * Binds a settings row with a root LinearLayout, a value text and a name text. The inflate
 * overloads lead to bind, which finds the two texts in a fixed order and throws on the first that
 * cannot be found. itemContent is not a separate child: it holds the same LinearLayout as root.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class ItemSettingValueBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout itemContent;

    @NonNull
    public final TextView settingValue;

    @NonNull
    public final TextView settingName;

    /**
     * Performs no validation. bind hands in the root view twice, once as rootView and once as
     * flItemContent.
     */
    public ItemSettingValueBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout flItemContent,
                                    @NonNull TextView settingValue, @NonNull TextView tvSettingName) {
        this.root = rootView;
        this.itemContent = flItemContent;
        this.settingValue = settingValue;
        this.settingName = tvSettingName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemSettingValueBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSettingValueBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached and then attaching with addView keeps parent-derived layout params.
        // A null parent with attachToParent true throws.
        View root = inflater.inflate(R.layout.item_setting_value, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSettingValueBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Casting the root to LinearLayout throws ClassCastException for other root types, and
            // the result becomes itemContent.
            LinearLayout flItemContent = (LinearLayout) rootView;

            // The value text is looked up before the name text, and id tracks which one is being
            // sought so the error below can name it.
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

            return new ItemSettingValueBinding((LinearLayout) rootView, flItemContent, settingValue,
                    tvSettingName);
        }
        // If the value text is found but the name text is absent, this reports the full resource
        // name of tv_setting_name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

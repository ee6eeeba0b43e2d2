/*
 * Binds R.layout.layout_alert_radio, a CardView root with a title, a message text, a content
 * FrameLayout, cancel and sure texts, and a RadioGroup. Both inflate overloads route into bind.
 * bind looks up the six children in a fixed order and builds the holder only if all are present.
 * The first absent child halts the lookups, and its resource name is put into the
 * NullPointerException message. Apart from the RadioGroup, the children and their ids match those
 * bound for layout_alert_base.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class LayoutAlertRadioBinding implements ViewBinding {
    @NonNull
    public final CardView root;

    @NonNull
    public final TextView cancel;

    @NonNull
    public final FrameLayout content;

    @NonNull
    public final TextView contentMsg;

    @NonNull
    public final TextView sure;

    @NonNull
    public final TextView title;

    @NonNull
    public final RadioGroup radioGroup;

    /**
     * Stores the seven views without checks. Only the RadioGroup keeps its parameter name as its
     * field name.
     */
    public LayoutAlertRadioBinding(@NonNull CardView rootView, @NonNull TextView alertCancel,
                                    @NonNull FrameLayout alertContent, @NonNull TextView alertContentMsg,
                                    @NonNull TextView alertSure, @NonNull TextView alertTitle, @NonNull RadioGroup radioGroup) {
        this.root = rootView;
        this.cancel = alertCancel;
        this.content = alertContent;
        this.contentMsg = alertContentMsg;
        this.sure = alertSure;
        this.title = alertTitle;
        this.radioGroup = radioGroup;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return root;
    }

    @NonNull
    public static LayoutAlertRadioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAlertRadioBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used for layout params, and attachment happens only through addView. That call
        // needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.layout_alert_radio, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAlertRadioBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so a break leaves the id of the missing child. The
        // order is cancel, content, message, sure, title, radio group.
        int id;
        missingId:
        {
            id = R.id.alert_cancel;
            TextView alertCancel = ViewBindings.findChildViewById(rootView, id);
            if (alertCancel == null) {
                break missingId;
            }

            id = R.id.alert_content;
            FrameLayout alertContent = ViewBindings.findChildViewById(rootView, id);
            if (alertContent == null) {
                break missingId;
            }

            id = R.id.alert_content_msg;
            TextView alertContentMsg = ViewBindings.findChildViewById(rootView, id);
            if (alertContentMsg == null) {
                break missingId;
            }

            id = R.id.alert_sure;
            TextView alertSure = ViewBindings.findChildViewById(rootView, id);
            if (alertSure == null) {
                break missingId;
            }

            id = R.id.alert_title;
            TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
            if (alertTitle == null) {
                break missingId;
            }

            // The RadioGroup is sought last, so a layout missing both it and the title reports
            // alert_title.
            id = R.id.radio_group;
            // A view with this id that is not a RadioGroup throws ClassCastException here, because
            // the lookup casts to the declared type.
            RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }

            // Casting the root to CardView throws ClassCastException for any other root type.
            return new LayoutAlertRadioBinding((CardView) rootView, alertCancel, alertContent,
                    alertContentMsg, alertSure, alertTitle, radioGroup);
        }
        // getResourceName converts the recorded id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

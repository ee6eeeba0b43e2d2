/*
 * Binds R.layout.layout_alert_base_one, a LinearLayout root with a title, a message text, a
 * content FrameLayout and a single action text held as button. The inflate overloads pass their
 * view to bind. bind finds the four children in a fixed order and returns a holder only when every
 * one exists. The first missing child ends the search with a NullPointerException that names its
 * resource.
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

public final class LayoutAlertBaseOneBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView button;

    @NonNull
    public final FrameLayout content;

    @NonNull
    public final TextView contentMsg;

    @NonNull
    public final TextView title;

    /**
     * Takes the views as given. bind passes the found alert_button as alertButton, which becomes
     * the button field.
     */
    public LayoutAlertBaseOneBinding(@NonNull LinearLayout rootView, @NonNull TextView alertButton,
                                      @NonNull FrameLayout alertContent, @NonNull TextView alertContentMsg,
                                      @NonNull TextView alertTitle) {
        this.root = rootView;
        this.button = alertButton;
        this.content = alertContent;
        this.contentMsg = alertContentMsg;
        this.title = alertTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static LayoutAlertBaseOneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAlertBaseOneBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so parent layout params apply, then attaches through addView.
        // A null parent with attachToParent true throws there.
        View root = inflater.inflate(R.layout.layout_alert_base_one, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAlertBaseOneBinding bind(@NonNull View rootView) {
        // id records the child being sought. The order is button, content, message, title, so
        // after a break it identifies the first one not found.
        int id;
        missingId:
        {
            id = R.id.alert_button;
            TextView alertButton = ViewBindings.findChildViewById(rootView, id);
            if (alertButton == null) {
                break missingId;
            }

            id = R.id.alert_content;
            // The content view must be a FrameLayout, since the generic lookup casts to the
            // declared type and throws ClassCastException otherwise.
            FrameLayout alertContent = ViewBindings.findChildViewById(rootView, id);
            if (alertContent == null) {
                break missingId;
            }

            id = R.id.alert_content_msg;
            TextView alertContentMsg = ViewBindings.findChildViewById(rootView, id);
            if (alertContentMsg == null) {
                break missingId;
            }

            id = R.id.alert_title;
            TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
            if (alertTitle == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, after all four
            // children were found.
            return new LayoutAlertBaseOneBinding((LinearLayout) rootView, alertButton, alertContent,
                    alertContentMsg, alertTitle);
        }
        // For a layout lacking only the content frame, this reports the name of alert_content.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

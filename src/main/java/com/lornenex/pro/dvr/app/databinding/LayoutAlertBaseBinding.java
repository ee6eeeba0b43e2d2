/*
 * Binds R.layout.layout_alert_base, a CardView root holding a title, a message text, a content
 * FrameLayout and two action texts named cancel and sure. Both inflate overloads end in bind. bind
 * looks up the five children in a fixed order and builds the holder only when each is present. The
 * first missing child stops the search and raises a NullPointerException carrying that child's
 * resource name.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class LayoutAlertBaseBinding implements ViewBinding {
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

    /**
     * Stores the six views unchecked. The alert-prefixed parameters map to fields without that
     * prefix, for example alertSure to sure.
     */
    public LayoutAlertBaseBinding(@NonNull CardView rootView, @NonNull TextView alertCancel,
                                   @NonNull FrameLayout alertContent, @NonNull TextView alertContentMsg,
                                   @NonNull TextView alertSure, @NonNull TextView alertTitle) {
        this.root = rootView;
        this.cancel = alertCancel;
        this.content = alertContent;
        this.contentMsg = alertContentMsg;
        this.sure = alertSure;
        this.title = alertTitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return root;
    }

    @NonNull
    public static LayoutAlertBaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAlertBaseBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent contributes layout params only, and addView attaches the card afterwards. The
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_alert_base, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAlertBaseBinding bind(@NonNull View rootView) {
        // id always holds the id currently being sought. Searches run cancel, content, message,
        // sure, title, so a break leaves the first absent one.
        int id;
        missingId:
        {
            id = R.id.alert_cancel;
            TextView alertCancel = ViewBindings.findChildViewById(rootView, id);
            if (alertCancel == null) {
                break missingId;
            }

            // findChildViewById returns the type the caller asks for, so a view with this id that
            // is not a FrameLayout throws ClassCastException at this assignment.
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

            // The root must be a CardView, or this cast throws ClassCastException.
            return new LayoutAlertBaseBinding((CardView) rootView, alertCancel, alertContent,
                    alertContentMsg, alertSure, alertTitle);
        }
        // If only the title is absent, the message names alert_title, since every earlier lookup
        // succeeded.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds R.layout.layout_edit_video, a RelativeLayout root holding a start ImageView and two
 * RelativeLayouts, surfaceContainer and thumb. The inflate overloads and direct calls all reach
 * bind. bind finds the three children in a fixed order and returns the holder only when all exist,
 * otherwise throwing with the missing child's resource name.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class LayoutEditVideoBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ImageView start;

    @NonNull
    public final RelativeLayout surfaceContainer;

    @NonNull
    public final RelativeLayout thumb;

    /**
     * Assigns each view to the field of the same name without checks.
     */
    public LayoutEditVideoBinding(@NonNull RelativeLayout rootView, @NonNull ImageView start,
            @NonNull RelativeLayout surfaceContainer, @NonNull RelativeLayout thumb) {
        this.root = rootView;
        this.start = start;
        this.surfaceContainer = surfaceContainer;
        this.thumb = thumb;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static LayoutEditVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEditVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so parent layout params apply, then attached by addView.
        // A null parent with attachToParent true throws there.
        View root = inflater.inflate(R.layout.layout_edit_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutEditVideoBinding bind(@NonNull View rootView) {
        int id;
        // id follows the lookup order start, surface container, thumb, so after a break it holds
        // the first child that was not found.
        missingId: {
            id = R.id.start;
            ImageView start = ViewBindings.findChildViewById(rootView, id);
            if (start == null) {
                break missingId;
            }

            id = R.id.surface_container;
            // surfaceContainer and thumb must both be RelativeLayouts, since the typed lookup
            // throws ClassCastException for a view of another class with that id.
            RelativeLayout surfaceContainer = ViewBindings.findChildViewById(rootView, id);
            if (surfaceContainer == null) {
                break missingId;
            }

            id = R.id.thumb;
            RelativeLayout thumb = ViewBindings.findChildViewById(rootView, id);
            if (thumb == null) {
                break missingId;
            }

            // The root itself must be a RelativeLayout, or this cast throws ClassCastException.
            return new LayoutEditVideoBinding((RelativeLayout) rootView, start, surfaceContainer,
                    thumb);
        }
        // If the start image and surface container are found but thumb is not, the message names
        // the thumb resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

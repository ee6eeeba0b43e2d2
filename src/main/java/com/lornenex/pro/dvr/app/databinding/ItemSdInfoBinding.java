/*
 * Holds typed references to a LinearLayout row and the three TextViews in it for a title, a free
 * size and a total size. Callers either inflate R.layout.item_sd_info through one of the two
 * inflate overloads or pass an existing view to bind. Both routes end in bind, which builds the
 * holder only when all three children are found.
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

public final class ItemSdInfoBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView freeSize;

    @NonNull
    public final TextView sdTitle;

    @NonNull
    public final TextView totalSize;

    public ItemSdInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFreeSize,
                              @NonNull TextView tvSdTitle, @NonNull TextView tvTotalSize) {
        this.root = rootView;
        this.freeSize = tvFreeSize;
        this.sdTitle = tvSdTitle;
        this.totalSize = tvTotalSize;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemSdInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated row gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSdInfoBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root can take layout params from it, and attachment is
        // done by hand below. When attachToParent is true, parent must be non-null or addView
        // throws.
        View root = inflater.inflate(R.layout.item_sd_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSdInfoBinding bind(@NonNull View rootView) {
        // id keeps the last id tried, so after a break it names the first absent child. Lookups
        // run in the order free size, title, total size.
        int id;
        missingId:
        {
            id = R.id.tv_free_size;
            TextView freeSize = ViewBindings.findChildViewById(rootView, id);
            if (freeSize == null) {
                break missingId;
            }

            id = R.id.tv_sd_title;
            TextView sdTitle = ViewBindings.findChildViewById(rootView, id);
            if (sdTitle == null) {
                break missingId;
            }

            id = R.id.tv_total_size;
            TextView totalSize = ViewBindings.findChildViewById(rootView, id);
            if (totalSize == null) {
                break missingId;
            }

            // Throws ClassCastException if the root of the bound view is not a LinearLayout.
            return new ItemSdInfoBinding((LinearLayout) rootView, freeSize, sdTitle, totalSize);
        }
        // For example, if the free-size view is found but the title is not, the message carries
        // the full resource name of tv_sd_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

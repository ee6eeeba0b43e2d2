/*
 * Wraps the frag_home layout in an object with one typed field per required view: the
 * ConstraintLayout root, btMain, btMain2 and three LinearLayouts. inflate builds the layout and
 * passes its root to bind, and bind can also be called on a view already inflated from that
 * layout. bind looks up every child by id and throws before construction if one is absent, so a
 * returned binding never holds a null field.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class FragHomeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btMain;

  @NonNull
  public final ImageButton btMain2;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout llAbout;

  @NonNull
  public final LinearLayout llAlbum;

  public FragHomeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btMain,
      @NonNull ImageButton btMain2, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout llAbout, @NonNull LinearLayout llAlbum) {
    this.rootView = rootView;
    this.btMain = btMain;
    this.btMain2 = btMain2;
    this.linearLayout = linearLayout;
    this.llAbout = llAbout;
    this.llAlbum = llAlbum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params for the root from its XML
    // attributes. Attaching stays false so inflate returns the layout's own root rather than the
    // parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.frag_home, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before every lookup, so after a break it still holds the id of the first view
      // not found. The checks run in this order: if ll_about and ll_album are both absent, the
      // exception names ll_about.
      id = R.id.bt_main;
      Button btMain = ViewBindings.findChildViewById(rootView, id);
      if (btMain == null) {
        break missingId;
      }

      id = R.id.bt_main2;
      ImageButton btMain2 = ViewBindings.findChildViewById(rootView, id);
      if (btMain2 == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.ll_about;
      LinearLayout llAbout = ViewBindings.findChildViewById(rootView, id);
      if (llAbout == null) {
        break missingId;
      }

      id = R.id.ll_album;
      LinearLayout llAlbum = ViewBindings.findChildViewById(rootView, id);
      if (llAlbum == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is handed a root that is not a
      // ConstraintLayout.
      return new FragHomeBinding((ConstraintLayout) rootView, btMain, btMain2, linearLayout,
          llAbout, llAlbum);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows a
    // readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

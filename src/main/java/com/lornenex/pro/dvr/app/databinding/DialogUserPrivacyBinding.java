/*
 * Binds the dialog_user_privacy layout to a holder with its LinearLayout root, two Buttons and a
 * content TextView. Both inflate overloads build the view tree and pass it to bind. bind resolves
 * the three children by id in a fixed order. It returns the holder when all are present and
 * otherwise throws, naming the first missing id.
 */
package com.lornenex.pro.dvr.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornenex.pro.dvr.app.R;

public final class DialogUserPrivacyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnAgreement;

  @NonNull
  public final Button btnCancelUse;

  @NonNull
  public final TextView tvUseContent;

  /**
   * All four fields are final and assigned only here, so a holder keeps the views of one inflation
   * for its whole life.
   */
  public DialogUserPrivacyBinding(@NonNull LinearLayout rootView, @NonNull Button btnAgreement,
      @NonNull Button btnCancelUse, @NonNull TextView tvUseContent) {
    this.rootView = rootView;
    this.btnAgreement = btnAgreement;
    this.btnCancelUse = btnCancelUse;
    this.tvUseContent = tvUseContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root comes back unattached and with no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build matching layout params without adding
    // the root, which is left to the next step.
    View root = inflater.inflate(R.layout.dialog_user_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserPrivacyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report it.
    int id;
    // Every lookup reassigns id before searching, so each break carries the id of the view that
    // failed.
    missingId: {
      id = R.id.btn_agreement;
      Button btnAgreement = ViewBindings.findChildViewById(rootView, id);
      if (btnAgreement == null) {
        break missingId;
      }

      id = R.id.btn_cancel_use;
      Button btnCancelUse = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelUse == null) {
        break missingId;
      }

      id = R.id.tv_use_content;
      TextView tvUseContent = ViewBindings.findChildViewById(rootView, id);
      if (tvUseContent == null) {
        break missingId;
      }

      // All three views were found when control reaches this line. The root must be a LinearLayout
      // for the cast to succeed.
      return new DialogUserPrivacyBinding((LinearLayout) rootView, btnAgreement, btnCancelUse,
          tvUseContent);
    }
    // Reports the earliest absent id in the order btn_agreement, btn_cancel_use, tv_use_content.
    // If btn_agreement is missing, the other two are never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Shows a transparent-backed, non-cancelable notice that the firmware needs no update, closed only
 * by its done button.
 */
package com.lornenex.pro.dvr.app.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.lornenex.pro.dvr.app.R

/**
 * Firmware is the latest dialog frag
 */
class OTALatestDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog already exists when onCreateView runs, so its window can be styled here.
        val dialog = dialog!!
        val window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The back key and outside taps do nothing, which leaves btn_done as the only way out.
        setCancelable(false)
        return inflater.inflate(R.layout.dialog_frag_ota_no_update, null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatButton>(R.id.btn_done).setOnClickListener { dismiss() }
    }
}

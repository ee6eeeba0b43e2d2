/*
 * Non-cancelable prompt with one button that reports onOpenWifi to the listener and then closes.
 * Leaving listener null just closes the dialog.
 */
package com.lornenex.pro.dvr.app.ui.dialog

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
 * OTA, Opening a wireless network connection frag
 */
class OTAWiFiConnectDialogFrag : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog!!
        val window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The back key and outside taps are ignored, so the button is the only exit.
        setCancelable(false)
        return inflater.inflate(R.layout.dialog_frag_ota_connect_dialog_device, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatButton>(R.id.open_wifi_activity).setOnClickListener {
            listener?.onOpenWifi()
            dismiss()
        }
    }

    /**
     * Assigned by the caller after construction; it is not stored in the arguments.
     */
    var listener: OpenWifiCallback? = null

    interface OpenWifiCallback {
        fun onOpenWifi()
    }
}

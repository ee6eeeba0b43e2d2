/*
 * Asks the user to connect to a named device network. The SSID comes in through newInstance's
 * arguments and is formatted into the txt_device_name_connect text. The one button reports
 * onOpenWifi to the listener and then dismisses.
 */
package com.lornenex.pro.dvr.app.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import app.res.R2
import com.lornenex.pro.dvr.app.R

class OTAWiFiConnectFrag : DialogFragment() {

    companion object {
        fun newInstance(ssid: String): OTAWiFiConnectFrag {
            val fragment = OTAWiFiConnectFrag()
            val bundle = Bundle()
            bundle.putString(KEY_SSID, ssid)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Bundle key for the SSID written by newInstance and read in onCreate.
         */
        const val KEY_SSID = "ssid_"
    }

    private var ssid: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing SSID close the dialog at once.
        if (arguments == null) {
            dismiss()
        } else {
            ssid = requireArguments().getString(KEY_SSID)
            if (ssid == null) {
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog!!
        val window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The button is the only way out, since back and outside taps are disabled.
        setCancelable(false)
        return inflater.inflate(R.layout.dialog_frag_ota_connect_device, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ssidTV = view.findViewById<TextView>(R.id.tv_ota_connect_ssid)
        val string = getString(R2.StringRes2.txt_device_name_connect)
        // Fills the SSID into the string's format placeholder.
        val format = String.format(string, ssid)
        ssidTV.text = format
        view.findViewById<AppCompatButton>(R.id.open_wifi_activity).setOnClickListener {
            // The listener is told before dismiss(), and a null listener just closes the dialog.
            listener?.onOpenWifi()
            dismiss()
        }
    }

    var listener: ConnectFragCallback? = null

    interface ConnectFragCallback {
        fun onOpenWifi()
    }
}

/*
 * A blocking notice about a device fault that the user can leave only through its done button.
 */
package com.lornenex.pro.dvr.app.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.lornenex.pro.dvr.app.databinding.DialogFragDeviceExceptionBinding

/**
 * Device exception dialog frag
 */
class DeviceExceptionDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The window is made transparent so only the layout's own shape shows. The dialog already
        // exists here because DialogFragment creates it before the view.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside taps are ignored, so btnDone's dismiss is the only exit.
        setCancelable(false)
        val binding = DialogFragDeviceExceptionBinding.inflate(inflater, container, false)
        binding.btnDone.setOnClickListener { dismiss() }
        return binding.root
    }
}

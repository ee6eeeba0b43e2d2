/*
 * Shows a string-resource message with sure and cancel buttons in the BaseAlertDialog style. The
 * message id travels in the arguments Bundle, so it survives recreation. The listeners live only
 * in fields, so a recreated instance has none until the caller sets them again. Callers build the
 * dialog with newInstance and then attach listeners before showing it.
 */
package com.lornenex.pro.dvr.app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.lornenex.pro.dvr.app.databinding.LayoutAlertBaseBinding

/**
 * Message dialog with a sure and a cancel button; each button only reports to its listener, which
 * dismisses the dialog itself.
 */
class AlertDialogFrag : BaseAlertDialog() {

    companion object {
        private const val KEY_MSG_RES = "msg_res"

        /**
         * Use this factory rather than the constructor: onCreateView reads the message with
         * requireArguments, which throws when no arguments were set.
         */
        fun newInstance(@StringRes msgRes: Int): AlertDialogFrag {
            val fragment = AlertDialogFrag()
            fragment.arguments = Bundle().apply { putInt(KEY_MSG_RES, msgRes) }
            return fragment
        }
    }

    private var positiveListener: PositiveListener? = null
    private var cancelListener: CancelListener? = null

    fun setPositiveListener(listener: PositiveListener) {
        positiveListener = listener
    }

    fun setCancelListener(listener: CancelListener) {
        cancelListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = LayoutAlertBaseBinding.inflate(inflater, container, false)
        binding.contentMsg.visibility = View.VISIBLE
        binding.contentMsg.setText(requireArguments().getInt(KEY_MSG_RES))
        // If no listener is set, a tap on either button does nothing and the dialog stays open.
        binding.sure.setOnClickListener { positiveListener?.onPositive() }
        binding.cancel.setOnClickListener { cancelListener?.onCancel() }
        return binding.root
    }

    interface PositiveListener {
        fun onPositive()
    }

    interface CancelListener {
        fun onCancel()
    }
}

/*
 * Offers a firmware update in one of two layouts, chosen by the isForce argument from newInstance.
 * The update button dismisses and notifies updateListener. An ignore button, when the layout has
 * one, dismisses and asks VersionIgnorePresenter to ignore this version. The loading and error
 * callbacks of the view interface are left empty here.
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
import app.wifisetup.OTAUpdateView
import app.wifisetup.VersionIgnorePresenter
import com.lornenex.pro.dvr.app.R
import com.lordenor.lib.mvp.MvpDialogFragment

class OTAUpdateDialogFrag : MvpDialogFragment<OTAUpdateView, VersionIgnorePresenter>(), OTAUpdateView {

    companion object {

        fun newInstance(isForce: Int): OTAUpdateDialogFrag {
            val args = Bundle()
            args.putInt(KEY_IS_FORCE, isForce)
            val fragment = OTAUpdateDialogFrag()
            fragment.arguments = args
            return fragment
        }

        const val KEY_IS_FORCE = "is_force"
    }

    var updateListener: UpdateListener? = null
    /**
     * 0 selects the optional-update layout, and any other value selects the must-update layout.
     */
    private var updateType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give 0, so the optional layout is shown.
        updateType = arguments?.getInt(KEY_IS_FORCE) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialog = dialog!!
        val window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Not cancelable, so only the buttons can close the dialog.
        setCancelable(false)
        return inflater.inflate(
            if (updateType == 0) R.layout.dialog_frag_ota_update else R.layout.dialog_frag_ota_must_update,
            null
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ?. lets a layout without btn_ignore skip this wiring.
        view.findViewById<AppCompatButton>(R.id.btn_ignore)?.let {
            it.setOnClickListener {
                dismiss()
                // The presenter is created in requireContext(), so it is called right after
                // dismiss() while the fragment may still be attached.
                presenter.ignoreVersion()
            }
        }
        // Unlike btn_ignore, this button is looked up without a null check, so both layouts must
        // contain btn_update.
        view.findViewById<AppCompatButton>(R.id.btn_update).setOnClickListener {
            dismiss()
            updateListener?.onUpdate()
        }
    }

    override fun createPresenter(): VersionIgnorePresenter {
        return VersionIgnorePresenter(requireContext())
    }

    /**
     * The presenter's loading and error signals show nothing in this dialog.
     */
    override fun hideLoading(type: Int, autoCancel: Boolean) {

    }

    override fun showError(type: Int, errorMessage: String?, throwable: Throwable?) {

    }

    override fun showLoading(type: Int, cancelable: Boolean, showResId: Int) {

    }

    interface UpdateListener {
        fun onUpdate()
    }
}

/*
 * Gives subclasses a title-less dialog in style_load_dialog. setStyle has to run in onCreate,
 * before the dialog is built.
 */
package com.lornenex.pro.dvr.app.ui.dialog

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.lornenex.pro.dvr.app.R

open class BaseAlertDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.style_load_dialog)
    }
}

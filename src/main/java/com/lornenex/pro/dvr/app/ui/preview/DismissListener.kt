/*
 * On dialog dismissal, has the fragment's presenter refresh its current file, when one is set.
 */
package com.lornenex.pro.dvr.app.ui.preview

import app.callback.DismissCallback

class DismissListener(private val frag: PhotoListPreviewFrag) : DismissCallback {

    override fun onDismiss() {
        frag.fileInfo?.let {
            frag.presenter.refreshFileInfo(it)
        }
    }
}

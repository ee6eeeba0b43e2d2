package com.lornenex.pro.dvr.app.ui.preview

import listener.OnDismissListener

class DismissListener(private val frag: PhotoListPreviewFrag) : OnDismissListener {

    override fun onDismiss() {
        // Reads fileInfo when the dialog closes, so it reports whichever page is current then; it
        // does nothing if fileInfo is null.
        frag.fileInfo?.let {
            frag.presenter.onDownloadDialogDismiss(it)
        }
    }
}

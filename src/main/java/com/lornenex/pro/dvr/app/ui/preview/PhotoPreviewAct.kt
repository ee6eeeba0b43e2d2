/*
 * Hosts the photo list preview in the content container, adding a new PhotoListPreviewFrag as root
 * only when none is found, so a recreated activity reuses its existing fragment.
 */
package com.lornenex.pro.dvr.app.ui.preview

import android.os.Bundle
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseActivity

class PhotoPreviewAct : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_content)

        var previewFragment = findFragment(PhotoListPreviewFrag::class.java)
        if (previewFragment == null) {
            previewFragment = PhotoListPreviewFrag()
            loadRootFragment(R.id.fl_content, previewFragment)
        }
    }
}

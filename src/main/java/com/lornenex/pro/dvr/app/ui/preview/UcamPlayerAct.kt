/*
 * Hosts UcamPlayerFrag in the content container, adding it as root only when none is already
 * attached, so recreation reuses the existing fragment. Keep-alive is turned off, and the
 * keep-alive flag is 1 when the intent's "remote_info" extra is true, otherwise -1.
 */
package com.lornenex.pro.dvr.app.ui.preview

import android.os.Bundle
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseKeepAliveActivity

class UcamPlayerAct : BaseKeepAliveActivity() {

    override fun shouldKeepAlive(): Boolean = false

    override fun getKeepAliveFlag(): Int {
        return if (intent.getBooleanExtra("remote_info", false)) 1 else -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_content)

        var liveViewFragment =
            findFragment(UcamPlayerFrag::class.java)
        if (liveViewFragment == null) {
            liveViewFragment = UcamPlayerFrag()
            loadRootFragment(R.id.fl_content, liveViewFragment)
        }

    }
}

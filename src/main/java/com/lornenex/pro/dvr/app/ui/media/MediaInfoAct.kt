/*
 * Hosts MediaInfoFrag in the fl_content frame, passing it the tag_is_remote boolean extra, which
 * defaults to false. Keep-alive is turned off, and the reported flag is 1 for remote media and -1
 * otherwise.
 */
package com.lornenex.pro.dvr.app.ui.media

import android.os.Bundle
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseKeepAliveActivity

class MediaInfoAct : BaseKeepAliveActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_content)
        // The fragment is loaded only when none is found, so a recreated activity reuses the
        // restored one instead of stacking a duplicate.
        if (findFragment(MediaInfoFrag::class.java) == null) {
            loadRootFragment(
                R.id.fl_content,
                MediaInfoFrag.newInstance(
                    intent.getBooleanExtra(TAG_IS_REMOTE, false)
                )
            )
        }
    }

    override fun shouldKeepAlive(): Boolean = false

    override fun getKeepAliveFlag(): Int {
        return if (intent.getBooleanExtra(TAG_IS_REMOTE, false)) 1 else -1
    }

    companion object {
        const val TAG_IS_REMOTE = "tag_is_remote"
    }
}

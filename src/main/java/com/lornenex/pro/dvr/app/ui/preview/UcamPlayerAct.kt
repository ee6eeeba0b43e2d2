package com.lornenex.pro.dvr.app.ui.preview

import android.os.Bundle
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseKeepAliveActivity
import event.AppEventBus

class UcamPlayerAct : BaseKeepAliveActivity() {

    public override fun getScreenOrientation(): Int {
        // A missing "remote_info" extra counts as false, which gives -1.
        return if (intent.getBooleanExtra("remote_info", false)) 1 else -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val eventBus = AppEventBus.getInstance()
        eventBus.register(this);

        setContentView(R.layout.act_content)

        var liveViewFragment =
            findFragment(UcamPlayerFrag::class.java)
        // Reuses a restored UcamPlayerFrag so that recreation does not add a second player to
        // fl_content.
        if (liveViewFragment == null) {
            liveViewFragment = UcamPlayerFrag()
            loadRootFragment(R.id.fl_content, liveViewFragment)
        }

    }
}

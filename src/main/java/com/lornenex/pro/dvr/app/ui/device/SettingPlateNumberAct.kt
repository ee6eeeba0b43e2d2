/*
 * Shows the plate-number settings screen. The activity inflates a layout with one content
 * container and puts a SettingPlateNumberFrag in it as the root fragment, with keep-alive turned
 * off.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.os.Bundle
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseKeepAliveActivity

class SettingPlateNumberAct : BaseKeepAliveActivity() {

    var fragment : SettingPlateNumberFrag? = null

    override fun shouldKeepAlive(): Boolean = false

    override fun getKeepAliveFlag(): Int {
        return 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_content)
        // This is skipped when the fragment manager has already restored a SettingPlateNumberFrag,
        // so only one copy is ever added. The fragment field is set only when a new instance is
        // created here.
        if (findFragment(SettingPlateNumberFrag::class.java) == null) {
            fragment = SettingPlateNumberFrag()
            loadRootFragment(R.id.fl_content, fragment!!)
        }
    }

    override fun onReady() {
    }

    companion object {
        const val TAG = "SettingPlateNumberAct"
    }

}

/*
 * Hosts SettingListFrag in act_content. After recreation the fragment manager has already restored
 * it, so the null check skips loading a duplicate.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.os.Bundle
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseActivity

class DeviceSettingAct : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_content)
        if (findFragment(SettingListFrag::class.java) == null) {
            loadRootFragment(R.id.fl_content, SettingListFrag())
        }
    }
}

/*
 * Hosts AboutFrag in the shared act_content layout. The findFragment check keeps a recreated
 * activity from adding a second root fragment on top of the restored one.
 */
package com.lornenex.pro.dvr.app.ui.about

import android.os.Bundle
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseActivity

class AboutAct : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_content)
        if (findFragment(AboutFrag::class.java) == null) {
            loadRootFragment(R.id.fl_content, AboutFrag())
        }
    }
}

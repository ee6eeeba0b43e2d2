/*
 * A fragment whose whole content is the frag_user_helper layout, supplied through getLayoutId.
 */
package com.lornenex.pro.dvr.app.ui.about

import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseFragment

class UserHelperFrag : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.frag_user_helper
    }
}

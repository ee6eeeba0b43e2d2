/*
 * Passes DeviceConstants.BASE_URL to BaseMvpPresenter's constructor, so subclasses supply only a
 * Context and view type.
 */
package com.lornenex.app.lib.device.mvp

import android.content.Context
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lordenor.lib.mvp.BaseMvpPresenter
import com.lordenor.lib.mvp.MvpView

open class BasePresenter<V : MvpView>(context: Context) : BaseMvpPresenter<V>(context, DeviceConstants.BASE_URL) {

}

/*
 * Has the same constructor wiring as BasePresenter: DeviceConstants.BASE_URL goes to
 * BaseMvpPresenter, and subclasses give a Context.
 */
package com.lornenex.app.lib.device.mvp

import android.content.Context
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lordenor.lib.mvp.BaseMvpPresenter
import com.lordenor.lib.mvp.MvpView

open class BaseUrlPresenter<V : MvpView>(context: Context) : BaseMvpPresenter<V>(context, DeviceConstants.BASE_URL)

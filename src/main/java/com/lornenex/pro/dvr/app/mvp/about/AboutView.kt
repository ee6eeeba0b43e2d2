/*
 * These are the calls a presenter makes on the about screen: names and versions to show, the
 * update-check result with a version number, and success or failure notices.
 */
package com.lornenex.pro.dvr.app.mvp.about

import com.lordenor.lib.mvp.MvpView

interface AboutView : MvpView {

    fun setPlayerName(playerName: String)

    /**
     * null when the device version is unknown (not connected).
     */
    fun setDeviceVersion(version: String?)

    fun setNewVersionVisible(visible: Boolean)

    fun onUpdateCheck(hasNew: Boolean, version: Int)

    fun showSuccessToast()

    fun showOtaUploadFailed()

    fun showDeviceException()

    fun showNetworkErrorDialog()
}

/*
 * View callback told when loading has completed.
 */
package app.wifisetup

import com.lordenor.lib.mvp.MvpView

interface ConnectWifiView : MvpView {
    fun onLoadComplete()
}

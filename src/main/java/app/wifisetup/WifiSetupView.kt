/*
 * Setup-flow callbacks: timeline steps, their error and progress, OTA result, current and last
 * SSID, upgrade done and verification finished.
 */
package app.wifisetup

import app.player.model.TimelineElement
import com.lordenor.lib.mvp.MvpView

interface WifiSetupView : MvpView {
    fun showSteps(list: List<TimelineElement>)

    fun onStepsError()

    fun updateStep(position: Int)

    fun showOtaResult(success: Boolean)

    fun showWifiSsid(ssid: String)

    fun showLastConnect(ssid: String)

    fun showUpgradeDone()

    fun finishVerify()
}

/*
 * A single callback that delivers the boolean result of a check to the screen.
 */
package splash

import com.lordenor.lib.mvp.MvpView

interface DeviceView : MvpView {
    fun onCheckResult(value: Boolean)
}

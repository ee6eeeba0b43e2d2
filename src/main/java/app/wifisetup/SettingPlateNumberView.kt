/*
 * View callbacks for showing the plate and the save outcome.
 */
package app.wifisetup

import com.lordenor.lib.mvp.MvpView

interface SettingPlateNumberView : MvpView {
    fun showFailureToast()

    fun showSuccessToast()

    fun showPlateNumber(plateNumber: String)
}

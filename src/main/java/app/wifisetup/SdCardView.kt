/*
 * View callback receiving SD card option entries to display.
 */
package app.wifisetup

import com.lornenex.app.lib.device.module.SdCardInfo
import com.lordenor.lib.mvp.MvpView

interface SdCardView : MvpView {
    fun showSdCards(list: List<SdCardInfo.ListBean.OptionBean>)
}

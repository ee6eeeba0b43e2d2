/*
 * Reads the plate from the device and decodes it through PlateNumberImpl before showing it, and
 * encodes entered text before sending it as a device setting. Both collaborators are built lazily
 * from the shared mBuilder. Loading uses load type NONE and saving a loading dialog, each set on
 * the builder just before the callback is built from it.
 */
package app.wifisetup

import android.content.Context
import app.control.impl.PlateNumberImpl
import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.ObserverCallback

class SettingPlateNumberPresenter(context: Context) : BaseUrlPresenter<SettingPlateNumberView>(context) {

    private val deviceBridge: BaseDeviceBridge by lazy { DeviceManagerImpl(mBuilder) }
    private val plateNumber: PlateNumberImpl by lazy { PlateNumberImpl(mBuilder) }

    fun loadPlateNumber() {
        mBuilder.setLoadType(MvpConfig.NONE)
        ifViewAttached { view ->
            deviceBridge.getPlateNumber()
                .flatMap { plateNumber.decodePlate(it) }
                .subscribe(object : ObserverCallback<String>(mBuilder.build(view)) {
                    override fun onNext(plate: String) {
                        view.showPlateNumber(plate)
                    }
                })
        }
    }

    /**
     * The plate is sent hex-encoded as the str of the plate-number setting; status "0" is success.
     */
    fun savePlateNumber(content: String) {
        mBuilder.setLoadType(MvpConfig.LOADING_DIALOG)
        ifViewAttached { view ->
            plateNumber.encodePlate(content)
                .flatMap { deviceBridge.deviceSetting(DeviceConstants.CMD_SET_PLATE_NUMBER, "", it) }
                .subscribe(object : ObserverCallback<CommonInfo>(mBuilder.build(view)) {
                    override fun onNext(info: CommonInfo) {
                        // Any status other than "0", null included, shows the failure toast.
                        if (info.status == "0") {
                            view.showSuccessToast()
                        } else {
                            view.showFailureToast()
                        }
                    }
                })
        }
    }
}

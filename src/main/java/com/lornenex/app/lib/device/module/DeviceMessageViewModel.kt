package com.lornenex.app.lib.device.module

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * 发送数据
 */
class DeviceMessageViewModel(application: Application) : AndroidViewModel(application) {

    val dataLiveData = MutableLiveData<CommonInfo>()

    fun sendData(socketResult : CommonInfo?) {
        // Callable off the main thread; null is passed through. The screens observing when the
        // message comes get it, then the value is cleared so screens that observe later don't.
        Handler(Looper.getMainLooper()).post {
            dataLiveData.value = socketResult
            dataLiveData.value = null
        }
    }

}

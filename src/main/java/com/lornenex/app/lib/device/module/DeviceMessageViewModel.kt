package com.lornenex.app.lib.device.module

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * 发送数据
 */
class DeviceMessageViewModel(application: Application) : AndroidViewModel(application) {

    val dataLiveData = MutableLiveData<CommonInfo>()

    fun sendData(socketResult : CommonInfo?) {
        // Callable off the main thread; several posts before delivery keep only the last value,
        // and null is passed through.
        dataLiveData.postValue(socketResult)
    }

}

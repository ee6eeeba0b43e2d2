package com.lornenex.pro.dvr.app.bean

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lornenex.app.lib.device.bean.FileInfo

/**
 * Files changed on another screen (player, editor), handed to the file list to reload.
 */
class FileInfoViewModel(application: Application) : AndroidViewModel(application) {

    private val fileInfoData = MutableLiveData<List<FileInfo>>()

    val fileInfos: LiveData<List<FileInfo>>
        get() = fileInfoData

    fun setFileInfos(list: List<FileInfo>) {
        fileInfoData.postValue(list)
    }

    fun clearFileInfos() {
        fileInfoData.postValue(emptyList())
    }
}

/*
 * Live-preview callbacks: stream URL with code, recording and multi-camera state, setting option,
 * load start and end, photo taken, SD card full.
 */
package app.device.presenter

import com.lordenor.lib.mvp.MvpView

interface LivePreviewView : MvpView {
    fun playLive(url: String, code: Int)

    fun updateRecordState(isRecording: Boolean)

    fun setMultiCamera(isMultiCamera: Boolean)

    fun updateSettingOption(option: String)

    fun onPreviewLoadStart()

    fun onPreviewLoadComplete()

    fun onTakePictureSuccess()

    fun showSdCardFull()
}

/*
 * Starts a video trim behind a loading dialog and, once the trim completes, shows the output path
 * on the attached VideoTrimErrorView. Progress items are ignored. Errors go to ObserverCallback
 * and are then printed.
 */
package app.device.media

import android.content.Context
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.mvp.BasePresenter
import com.lornenex.app.lib.media.crop.ExecuteProgress
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.ObserverCallback

class VideoTrimPresenter (context: Context): BasePresenter<VideoTrimErrorView>(context) {

    private val trimmer: TrimTask by lazy {
        FfmpegVideoTrimmer(mBuilder)
    }

    fun trimVideo(fileInfo: DeviceFileInfo, startTime: Long, endTime: Long){
        // Set before the view check, so mBuilder keeps LOADING_DIALOG even when no trim is
        // started.
        mBuilder.setLoadType(MvpConfig.LOADING_DIALOG)
        ifViewAttached {
            //todo 不能同时操作两个视频
            trimmer.cropVideo(fileInfo, startTime, endTime).subscribe(TrimProgressObserver(it,mBuilder.build(it)))
        }
    }

    inner class TrimProgressObserver constructor(
        private val view: VideoTrimErrorView,
        delegate: AbNetDelegate
    ): ObserverCallback<ExecuteProgress>(delegate) {
        override fun onNext(info: ExecuteProgress) {
            //进度不处理
        }

        override fun onComplete() {
            super.onComplete()
            // Reads the path from the shared trimmer at completion. The path is set while the
            // command is built, and !! throws if it is still null.
            view.showVideoPath(trimmer.getOutputPath()!!)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            e.printStackTrace()
        }

    }
}

/*
 * Drives video trimming for a VideoEditView. trim starts a job through the shared VideoEditImpl,
 * and when the job completes, loadOutputFile turns the recorded output path into a FileInfo for
 * the view. Both calls reach the same VideoEditImpl instance, so the path read after completion is
 * the one the trim just set.
 */
package app.device.presenter

import android.content.Context
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.factory.FileManagerFactory
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter
import com.lornenex.app.lib.media.crop.ExecuteProgress
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.ObserverCallback

class VideoEditPresenter(context: Context) :
    BaseUrlPresenter<VideoEditView>(context) {
    /**
     * Passes null to the view when no output path is recorded and skips the file manager.
     * Otherwise the FileInfo from createNewFileInfo is passed to onOutputFileLoaded.
     */
    fun loadOutputFile() {
        ifViewAttached { view ->
            mBuilder.setLoadType(MvpConfig.LOADING_DIALOG).setRegisterRxCallback()
            VideoEditImpl.getOrCreate(mBuilder).getOutputPath()?.let {
                FileManagerFactory.getFileManager(mBuilder).createNewFileInfo(it)
                    .subscribe(object : ObserverCallback<FileInfo>(mBuilder.build(view)) {
                        override fun onNext(fileInfo: FileInfo) {
                            view.onOutputFileLoaded(fileInfo)
                        }
                    })
            } ?: kotlin.run {
                view.onOutputFileLoaded(null)
            }
        }
    }


    fun trim(fileInfo: FileInfo, startPosition: Long, endPosition: Long) {
        ifViewAttached {
            mBuilder.setLoadType(MvpConfig.LOADING_DIALOG)
            VideoEditImpl.getOrCreate(mBuilder).trimVideo(fileInfo, startPosition, endPosition)
                .subscribe(object : ObserverCallback<ExecuteProgress>(mBuilder.build(it)) {
                    // Progress updates are ignored here. Only completion leads to any action.
                    override fun onNext(t: ExecuteProgress) {

                    }

                    // Completion means buildTrimCommand has already stored the output path, so
                    // loadOutputFile can resolve the trimmed file.
                    override fun onComplete() {
                        loadOutputFile()
                    }


                })
        }
    }

}

/*
 * Builds an ffmpeg stream-copy trim command for a recorded video, hands it to MediaCrop to run,
 * and keeps track of where the trimmed file is written. A single shared instance is reached
 * through getOrCreate. trimVideo first emits the command list from buildTrimCommand, which also
 * records the output path, then concatMaps that list into MediaCrop's progress stream.
 * getOutputPath reads the path after the trim completes, clearOutputPath forgets it, and stop
 * cancels MediaCrop and deletes the file on a background thread. Each new trim clears the previous
 * path before choosing a fresh one, so only the latest output is tracked.
 */
package app.device.presenter

import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.util.Log
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.media.crop.ExecuteProgress
import com.lornenex.app.lib.media.crop.MediaCrop
import com.lornenex.app.lib.media.utils.TimeFormatUtils
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VideoEditImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), VideoEdit {
    companion object {
        const val TAG = "VideoEditImpl"
        /**
         * Volatile together with the synchronized re-check in getOrCreate means threads that race
         * still see one instance. Later calls return that instance and ignore the builder they
         * pass in.
         */
        @Volatile
        private var instance: VideoEdit?= null

        @JvmStatic
        fun getOrCreate(builder: AbNetDelegate.Builder) = instance ?: synchronized(this) { instance ?: VideoEditImpl(builder).also { instance = it } }

        @JvmStatic
        fun reset() {
            Log.d(TAG, "reset: ")
            instance?.clearOutputPath()
            instance = null
        }


        /**
         * Cancels the running MediaCrop job, waits one second, then deletes the file at the
         * recorded output path if it exists as a regular file. A failure in either step is only
         * printed and never rethrown.
         */
        private fun stopVideoEdit(videoEdit: VideoEditImpl) {
            Log.d(TAG, "stopVideoEdit: ")
            videoEdit.mediaCrop.cancel(videoEdit.mContext)
            try {
                SystemClock.sleep(1000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val outputFile = videoEdit.getOutputPath()?.let { File(it) }
                if (outputFile != null && outputFile.isFile) {
                    outputFile.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Turns a millisecond range into an ffmpeg argument list. -ss and -to bound the cut, both
         * codecs are copied so nothing is re-encoded, and the output path goes last. A null
         * localPath or folderPath throws inside the try and ends up as an error on the emitter.
         */
        private fun buildTrimCommand(videoEdit: VideoEditImpl, startPosition: Long, endPosition: Long, fileInfo: FileInfo, emitter: ObservableEmitter<List<String>>) {
            try {
                videoEdit.clearOutputPath()

                //ffmpeg -y -ss <start> -to <end> -accurate_seek -i <input> -acodec copy -vcodec copy -avoid_negative_ts 1 <output>
                val cmdList = mutableListOf<String>()
                cmdList.add("ffmpeg")
                cmdList.add("-y")
                cmdList.add("-ss")
                cmdList.add(TimeFormatUtils.millisecondConvert(startPosition))
                cmdList.add("-to")
                cmdList.add(TimeFormatUtils.millisecondConvert(endPosition))
                cmdList.add("-accurate_seek")
                cmdList.add("-i")
                cmdList.add(fileInfo.localPath!!)
                cmdList.add("-acodec")
                cmdList.add("copy")
                cmdList.add("-vcodec")
                cmdList.add("copy")
                cmdList.add("-avoid_negative_ts")
                cmdList.add("1")
                // On API 30 (R) and later the file goes under the app's own Downloads directory
                // plus folderPath. Earlier versions use the public DCIM directory with an app-name
                // subfolder.
                val storageFile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File(videoEdit.mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileInfo.folderPath!!)
                } else {
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), videoEdit.mAppName + File.separator + fileInfo.folderPath!!)
                }
                if (storageFile.isDirectory.not()) {
                    storageFile.mkdirs()
                }

                val extension = "mp4"
                val orgPath = videoEdit.buildTempPath(storageFile, extension)

                // Set before the list is emitted, so by the time the trim completes getOutputPath
                // already returns this file.
                videoEdit.outputPath = orgPath
                cmdList.add(orgPath)

                Log.d(TAG, cmdList.joinToString(" "))
                emitter.onNext(cmdList)
                emitter.onComplete()
            } catch (e: Exception) {
                // A disposed emitter has no subscriber left to receive onError, so the failure
                // goes to reportLog instead.
                if (emitter.isDisposed) {
                    videoEdit.reportLog(null, e)
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    private val mediaCrop by lazy {
        MediaCrop()
    }
    private var outputPath: String? = null
    override fun stop() {
        // Runs on a new thread because stopVideoEdit sleeps for a second, so this call returns at
        // once.
        Thread { stopVideoEdit(this@VideoEditImpl) }.start()
    }

    override fun trimVideo(fileInfo: FileInfo, startPosition: Long, endPosition: Long): Observable<ExecuteProgress> {
        // concatMap waits for the single command list, then relays MediaCrop's progress events for
        // that command. The returned stream completes once MediaCrop's stream does.
        return createTrimObservable(fileInfo, startPosition, endPosition).concatMap {
            mediaCrop.trimVideo(mContext, it)
        }
    }

    fun createTrimObservable(fileInfo: FileInfo, startPosition: Long, endPosition: Long): Observable<List<String>> = createObservableOnSubscribe {
        buildTrimCommand(this@VideoEditImpl, startPosition, endPosition, fileInfo, it)
    }

    override fun getOutputPath(): String? {
        return outputPath
    }

    override fun clearOutputPath() {
        this.outputPath = null
    }


    /**
     * A name is a timestamp with one-second resolution plus _croptemp and the extension. While
     * that name already exists as a file, the loop re-reads the clock until the formatted second
     * gives a name that is not yet taken.
     */
    fun buildTempPath(storageFile: File, extension: String): String {
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        var fileTime = simpleDateFormat.format(Date(System.currentTimeMillis()))
        var fileName = "${fileTime}_croptemp.${extension}"
        var orgPath = "${storageFile.absolutePath}${File.separator}${fileName}"

        // retry with a fresh timestamp until the name is not taken
        while (File(orgPath).isFile) {
            fileTime = simpleDateFormat.format(Date(System.currentTimeMillis()))
            fileName = "${fileTime}_croptemp.${extension}"
            orgPath = "${storageFile.absolutePath}${File.separator}${fileName}"
        }
        return orgPath
    }

}

/*
 * Cuts a time range out of a local video with FFmpeg. It builds a stream-copy command line and
 * passes it to MediaCrop. createTrimObservable picks the output folder through queryFolderInfo,
 * builds a timestamped file name, and stores both the path and the name in fields. cropVideo then
 * feeds the argument list to trimVideo and forwards its progress. getOutputPath and getFileName
 * read those fields, so they hold values only after a command has been built, and each new trim
 * replaces them.
 */
package app.device.media

import android.os.Build
import android.os.Environment
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.media.crop.ExecuteProgress
import com.lornenex.app.lib.media.crop.MediaCrop
import com.lornenex.app.lib.media.utils.TimeFormatUtils
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

/**
 * FFmpeg 视频剪切实现
 * @param builder Builder
 * @constructor
 */
class FfmpegVideoTrimmer (builder: AbNetDelegate.Builder) : BaseFileSaver(builder),TrimTask {

    private val mediaCrop by lazy {
        MediaCrop()
    }

    //保存的文件名
    private var fileName: String? = null

    //保存的文件路径
    private var path: String? = null

    override fun getOutputPath(): String? = path

    override fun getFileName(): String? = fileName

    /**
     * start and end are in milliseconds. Dividing by 1000F gives seconds, so a start of 65500
     * becomes 65.5 before TimeFormatUtils formats it.
     */
    fun createTrimObservable(data: DeviceFileInfo, start: Long, end: Long):Observable<List<String>>{
        return createObservableOnSubscribe { emitter->
            try {
                // Cleared first, so a failure before the new path is built leaves getOutputPath
                // null instead of returning the previous trim's path.
                path = null
                val command = mutableListOf<String>()
                command.add("ffmpeg")
                // -y lets FFmpeg overwrite an existing output file without asking.
                command.add("-y")
                // -ss and -to come before -i, so they apply to the input. The copy codecs below
                // mean nothing is re-encoded.
                command.add("-ss")
                command.add(TimeFormatUtils.convertSecondsToTime(start/1000F))
                command.add("-to")
                command.add(TimeFormatUtils.convertSecondsToTime(end/1000F))
                command.add("-accurate_seek")
                command.add("-i")
                command.add(data.localPath)
                command.add("-acodec")
                command.add("copy")
                command.add("-vcodec")
                command.add("copy")
                // Shifts timestamps so the cut output does not start with negative ones.
                command.add("-avoid_negative_ts")
                command.add("1")

                //保存的文件地址
                val folderInfo = queryFolderInfo(data)

                // On API 29 and above, the clip goes under the app's external Downloads directory.
                // Below that, it goes under DCIM/<mAppName>. Both paths then add
                // parentPath/childPath from the folder row.
                val savePath = if (Build.VERSION.SDK_INT >= 29) {
                    val externalFilesDir =
                        mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    File(
                        externalFilesDir,
                        File.separator + folderInfo.parentPath + File.separator + folderInfo.childPath
                    )
                } else {
                    File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                        mAppName + File.separator + folderInfo.parentPath + File.separator + folderInfo.childPath
                    )
                }
                if (!savePath.exists()) {
                    savePath.mkdirs()
                }
                // This local variable shadows the field, which is why the field is assigned
                // through this.path below.
                var path = savePath.absolutePath
                val format =
                    SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())
                // The name is the local time to the second plus a random number from 0 to 999, for
                // example <14-digit time>_42_crop.mp4.
                fileName = format + "_" + Random().nextInt(1000) + "_crop.mp4"
                path = path + File.separator + fileName
                this.path = path
                // The output path goes last in the argument list, where FFmpeg expects it.
                command.add(path)
                // Exactly one argument list is emitted, followed by completion.
                emitter.onNext(command)
                emitter.onComplete()
            }catch (e: Exception){
                // The error reaches the subscriber only while it is still subscribed. After
                // disposal, the error is only printed.
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }else{
                    e.printStackTrace()
                }
            }
        }
    }

    override fun cropVideo(fileInfo: DeviceFileInfo, startTime: Long, endTime: Long): Observable<ExecuteProgress> {
        // concatMap runs trimVideo on the single argument list and passes its ExecuteProgress
        // items through, so the returned stream ends when trimVideo's stream ends.
        return createTrimObservable(fileInfo, startTime, endTime).concatMap(object : Function<List<String>,ObservableSource<out ExecuteProgress>>{
            override fun apply(t: List<String>): ObservableSource<out ExecuteProgress> {
                return mediaCrop.trimVideo(mContext,t)
            }

        })
    }
}

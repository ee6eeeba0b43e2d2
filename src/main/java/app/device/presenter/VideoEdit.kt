/*
 * Contract for trimming a video between two positions with progress, stopping the job, and reading
 * or clearing the output path.
 */
package app.device.presenter

import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.media.crop.ExecuteProgress
import io.reactivex.rxjava3.core.Observable

interface VideoEdit {
    fun stop()

    fun trimVideo(fileInfo: FileInfo, startPosition: Long, endPosition: Long): Observable<ExecuteProgress>

    fun getOutputPath(): String?

    fun clearOutputPath()
}

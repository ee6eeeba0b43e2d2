/*
 * Thumbnail loading contract. A single file loads either immediately or as an Observable, a list
 * loads with a per-file callback that takes the file and a success flag, and cancelLoad is offered
 * to stop loading.
 */
package com.lornenex.pro.dvr.app.mvp.file.model

import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.FolderInfo
import io.reactivex.rxjava3.core.Observable

/**
 * Thumbnail loader for the file lists.
 */
interface ImageLoader {

    fun preload(item: FolderInfo?, latestFileInfo: FileInfo, maxCount: Int)

    fun notifyImageLoadResult(obj: FileInfo?, success: Boolean)

    fun loadImageObservable(fileInfo: FileInfo): Observable<FileInfo>

    fun cancelLoad()

    fun loadImmediately(fileInfo: FileInfo): FileInfo

    fun loadThumbnails(list: List<FileInfo>, loadCallback: (FileInfo?, Boolean) -> Unit)
}

/*
 * Loads and deletes the file list of a recording device over network calls, merging it with files
 * already on the phone. Listing stops the live preview and recording, switches the device to
 * playback mode and fetches the remote list. It then turns each remote entry into a FileInfo with
 * parsed time, group label, folder and any matching local path, and stores the result through the
 * DAO. Deletion decides from the first selected file whether the selection lives on the phone or
 * the device, and deletes it there. Steps are chained with concatMap, so each device command
 * starts only after the previous one has emitted.
 */
package com.lornenex.app.lib.novatek.control.impl.file

import android.os.Build
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lornenex.app.lib.device.impl.FileSelectorImpl
import com.lornenex.app.lib.device.module.CmdMode
import com.lornenex.app.lib.device.module.DvrFileInfo
import com.lornenex.app.lib.device.module.RecordState
import com.lornenex.app.lib.novatek.control.impl.cmd.DeviceActionImpl
import com.lornenex.app.lib.novatek.control.impl.cmd.IDeviceAction
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.RetrofitClient
import io.reactivex.rxjava3.core.Observable
import com.lornenex.app.lib.device.utils.SizeFormatter
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.EmptyStackException
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Selection, folder, DAO and formatter state used below is inherited rather than declared here.
 */
class FileManagerImpl(builder: AbNetDelegate.Builder) : FileSelectorImpl(builder) {

    /**
     * Built on first use from the same builder, so no command helper exists until a list or delete
     * call runs.
     */
    private val mDeviceControlImpl: IDeviceAction by lazy {
        DeviceActionImpl(builder)
    }

    companion object {
        private const val TAG = "FileManagerImpl"
        private const val GROUP_FORMAT_CHINA = "MM月dd日"
        private const val GROUP_FORMAT_DEFAULT = "MM-dd"

        /**
         * The same value is passed for all three global timeouts before listing.
         */
        private const val CONNECT_TIME_OUT = 180L
    }

    /**
     * Folder id 10 goes to createFileLocalFileInfo; every other id, including unknown ones,
     * reloads the list from the device card.
     */
    override fun initFileList(folderInfo: FolderInfo) = when (folderInfo.idValue) {
        10L -> createFileLocalFileInfo()
        else -> initSdcardFileInfo()
    }

    private fun initSdcardFileInfo(): Observable<Unit> {
        // Set globally before the chain starts and not restored by this method, so later
        // RetrofitClient calls keep these timeouts.
        RetrofitClient.setGlobalTimeouts(
            CONNECT_TIME_OUT,
            CONNECT_TIME_OUT,
            CONNECT_TIME_OUT
        )
        var taskTime: Long = System.currentTimeMillis()
        return mDeviceControlImpl.stopLivePreview()
            .concatMap {
                return@concatMap mDeviceControlImpl.getRecTime()
            }
            .concatMap {
                // Branches on the value from getRecTime. 0 switches straight to playback, 1 waits
                // two seconds and stops recording before switching, and any other value stops
                // recording at once and then switches. Playback mode is entered in every case
                // before the list is requested.
                return@concatMap when (it) {
                    0 -> mDeviceControlImpl.changeMode(CmdMode.MODE_PLAYBACK)
                    1 -> Observable.timer(2, TimeUnit.SECONDS)
                        .concatMap { mDeviceControlImpl.setRecordState(RecordState.STOP) }
                        .concatMap {
                            return@concatMap mDeviceControlImpl.changeMode(CmdMode.MODE_PLAYBACK)
                        }
                    else -> mDeviceControlImpl.setRecordState(RecordState.STOP)
                        .concatMap {
                            return@concatMap mDeviceControlImpl.changeMode(CmdMode.MODE_PLAYBACK)
                        }
                }
            }
            .concatMap {
                taskTime = System.currentTimeMillis()
                // Starts only after the mode change has emitted, because concatMap waits for the
                // previous step.
                return@concatMap mDeviceControlImpl.getRemoteFileList()
            }
            .concatMap {
                taskTime = System.currentTimeMillis()
                // Local files are loaded after the remote list arrives, and both go into
                // convertFileInfo, which stores the merged result and emits Unit.
                return@concatMap initLocalFileList().concatMap { localFileList ->
                    return@concatMap convertFileInfo(it.allFile, localFileList)
                }
            }
            .doOnComplete {
            }
    }

    override fun deleteFile(): Observable<List<FileInfo>> {
        // Clears the pending-delete list left from an earlier run before a new selection is
        // gathered.
        mDelList.clear()
        return getSelectedFileList(1).concatMap {
            // An empty selection fails with EmptyStackException instead of completing, so callers
            // get an error when nothing is selected.
            when (it.isEmpty()) {
                true -> Observable.error<List<FileInfo>>(EmptyStackException())
                else -> checkIsLocal(it).concatMap { isLocal ->
                    when (isLocal) {
                        true -> delToLocal(it)
                        else -> delRemote(it)
                    }
                }
            }
        }
    }

    /**
     * delete file from remote
     *
     * @param fileInfos the need to delete files
     * @return all deleted files
     */
    private fun delRemote(fileInfos: List<FileInfo>): Observable<List<FileInfo>> =
        createObservableOnSubscribe { emitter ->
            try {
                val deletedFiles = mutableListOf<FileInfo>()
                val failFiles = mutableListOf<FileInfo>()
                fileInfos.forEach {
                    // deleteSdCardFile returns its result directly, so each deletion finishes
                    // before the next starts, and a failed file does not stop the rest.
                    mDeviceControlImpl.deleteSdCardFile(it.dataSource!!).let { ret ->
                        when (ret.status) {
                            "0" -> deletedFiles.add(deleteInternalInfo(it, ret.status.toInt()))
                            else -> failFiles.add(it)
                        }
                    }
                }
                when {
                    failFiles.isNotEmpty() -> failFiles.size
                    else -> deletedFiles.size
                }
                emitter.onNext(deletedFiles)
                emitter.onComplete()
            } catch (e: Exception) {
                // Once disposed, the error cannot be delivered, so it is only printed.
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }

    /**
     * pre-delete files from remote, check is delete locally of is not
     *
     * @param fileInfos the need to delete files
     * @return whether the first file is stored on the phone
     */
    private fun checkIsLocal(fileInfos: List<FileInfo>): Observable<Boolean> =
        createObservableOnSubscribe { emitter ->
            try {
                // An empty list completes without emitting, which would leave deleteFile with no
                // result; deleteFile rules this out by rejecting empty selections first.
                fileInfos.firstOrNull()?.let { fileInfo ->
                    emitter.onNext(fileInfo.source == "phone")
                }
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    reportLog(null, e)
                } else {
                    emitter.onError(e)
                }
            }
        }

    private fun convertFileInfo(datas: MutableList<DvrFileInfo>?, localFileList: List<FileInfo>): Observable<Unit> =
        createObservableOnSubscribe {
            try {
                val tempFileInfo = mutableListOf<FileInfo>()
                // Language "zh" picks the month-day pattern with Chinese characters, and every
                // other language uses MM-dd.
                val groupFormat =
                    if (Locale.getDefault().language.equals("zh")) GROUP_FORMAT_CHINA else GROUP_FORMAT_DEFAULT
                val folderCache = mutableMapOf<Long, FolderInfo>()
                datas?.forEach { dvrFileInfo ->
                    val file = dvrFileInfo.file!!
                    val fileInfo = FileInfo()
                    fileInfo.name = file.name
                    fileInfo.viewType = 2
                    // Only the name's ending is checked, case-insensitively: png or jpg gives 2,
                    // anything else 1.
                    fileInfo.mediaType =
                        if (fileInfo.name!!.endsWith("png", true) || fileInfo.name!!.endsWith(
                                "jpg", true
                            )
                        ) 2 else 1
                    fileInfo.length = file.size
                    fileInfo.strLength = SizeFormatter.format(file.size)
                    fileInfo.dataSource = file.fpath
                    // Drops the first three characters of fpath and turns backslashes into
                    // slashes, so "X:\DIR\a.MP4" becomes BASE_URL + "/DIR/a.MP4".
                    fileInfo.absolutePath =
                        DeviceConstants.BASE_URL + "/" + fileInfo.dataSource!!.substring(
                            3, fileInfo.dataSource!!.length
                        ).replace("\\", "/")
                    fileInfo.thumbnailPath = null
                    // A name holding a four-digit group and five two-digit groups, each separated
                    // by at most one non-digit, is rewritten whole to YYYY/MM/DD hh:mm:ss. Any
                    // other name comes back unchanged.
                    val dateTime: String = fileInfo.name!!.replace(
                        "\\D*(\\d{4})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2}).*".toRegex(),
                        "$1/$2/$3 $4:$5:$6"
                    )
                    // The rewritten text still matches this pattern, so find() succeeds only when
                    // the name held all six digit groups. Otherwise file.time must already be in
                    // yyyy/MM/dd HH:mm:ss form.
                    val matcher = Pattern.compile("\\D*(\\d{4})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2}).*").matcher(dateTime)
                    val timestamp =
                        when (matcher.find()) {
                            true -> dateTime.substring(matcher.start(), matcher.end())
                            false -> file.time!!
                        }
                    // From API 26 the java.time formatters are built once and reused for the rest
                    // of the list. A timestamp they cannot parse throws, and the outer catch turns
                    // that into an error for the whole conversion.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (mYMDHMSFormat == null) {
                            mYMDHMSFormat = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
                        }
                        val time = LocalDateTime.parse(
                            timestamp, mYMDHMSFormat
                        )
                        if (mYmdFormat == null) {
                            mYmdFormat = DateTimeFormatter.ofPattern(groupFormat)
                        }
                        if (mHMFormat == null) {
                            mHMFormat = DateTimeFormatter.ofPattern("HH:mm")
                        }
                        // The parsed wall-clock time is read as UTC to get epoch milliseconds.
                        fileInfo.time = time.toInstant(ZoneOffset.UTC).toEpochMilli()
                        fileInfo.createTime = time.format(mHMFormat)
                        fileInfo.groupName = time.format(mYmdFormat)
                    } else {
                        // Below API 26 the formats are built per file with the default locale and
                        // time zone. A parse failure skips only this file's time fields, and the
                        // loop goes on.
                        val ymdhmsFormat = java.text.SimpleDateFormat(
                            "yyyy/MM/dd HH:mm:ss", Locale.getDefault()
                        )
                        val ymdFormat = java.text.SimpleDateFormat(
                            groupFormat, Locale.getDefault()
                        )
                        val hmFormat = java.text.SimpleDateFormat("HH:mm", Locale.getDefault())
                        try {
                            val date = ymdhmsFormat.parse(timestamp)!!
                            fileInfo.time = date.time
                            fileInfo.createTime = hmFormat.format(date)
                            fileInfo.groupName = ymdFormat.format(date)
                        } catch (e: java.text.ParseException) {
                            e.printStackTrace()
                        }
                    }
                    // add a small offset to the time depending on the letter found in the name
                    if (fileInfo.name?.contains("I", true) == true) {
                        fileInfo.time += 1
                    } else if (fileInfo.name?.contains("R", true) == true) {
                        fileInfo.time += 2
                    } else if (fileInfo.name?.contains("F", true) == true) {
                        fileInfo.time += 3
                    }

                    // Photos get id 203, entries with attr 33 get 202, and everything else gets
                    // 201.
                    fileInfo.folderId = if (fileInfo.mediaType == 2)
                        203L
                    else if (file.attr == 33) 202L else 201L
                    // Each folder id is looked up once per call. getFolderById must return a
                    // folder for 201, 202 and 203.
                    if (folderCache.containsKey(fileInfo.folderId).not()) {
                        folderCache[fileInfo.folderId] = mFolderInfoImpl.getFolderById(fileInfo.folderId)
                    }
                    val folderInfo = folderCache[fileInfo.folderId]
                    fileInfo.parentFolderId = folderInfo!!.parentIdValue
                    fileInfo.folderPath = folderInfo.pathValue
                    // Joining name, parent folder id and folder id with "#" gives the same name
                    // two ids when it sits in two folders.
                    fileInfo.id = fileInfo.name + "#" + fileInfo.parentFolderId + "#" + fileInfo.folderId
                    fileInfo.source = "device"
                    // The lookup relies on FileInfo equality. A hit copies that local entry's
                    // localPath, and a miss leaves it null.
                    val localFileIndex = localFileList.indexOf(fileInfo)

                    fileInfo.localPath = if ((localFileIndex) < 0) null else localFileList[localFileIndex].localPath
                    tempFileInfo.add(fileInfo)
                }

                // drop the first entry of every group sharing the same id
                tempFileInfo.groupBy {
                    it.id
                }.forEach {
                    if (it.value.size > 1)
                        it.value.first().apply {
                            val tempIndex = tempFileInfo.indexOf(this)
                            tempFileInfo.removeAt(tempIndex)
                        }
                }
                // Stores the converted device list and the local list in one replaceAllFiles call.
                mFileManagerInfoDao.replaceAllFiles(tempFileInfo, localFileList.toMutableList())
                // The formatters are cleared so the next call rebuilds them, which picks up a
                // changed locale for the group label.
                mYMDHMSFormat = null
                mYmdFormat = null
                mHMFormat = null
                // Empties the caller's remote list in place after conversion.
                datas?.clear()
                folderCache.clear()
                it.onNext(Unit)
                it.onComplete()
            } catch (e: Exception) {
                // Attaches every remote entry's file text as a suppressed exception, so the error
                // shows the input that was being converted.
                e.addSuppressed(RuntimeException(datas?.joinToString { it.file.toString() }))
                if (it.isDisposed) {
                    e.printStackTrace()
                } else {
                    it.onError(e)
                }
            }
        }

}

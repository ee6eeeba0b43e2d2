/*
 * Keeps the device's file list and the local database in step through RxJava streams, and runs
 * lock, delete and move or copy commands on device files. The listing calls fetch a
 * DvrFileListInfo through IDeviceAction, pair it with the map from queryLocalFileList, and pass
 * both to insert, which builds DeviceFileInfo rows with parsed times, folders, groups and local
 * paths and writes them. Deletes of entries that have a dataSource ask the device first and go on
 * to local deletion only when the device returns status "0". moveOrCopyFile sends one command per
 * file and waits on mExeCondition under mFileLock until onComplete, notifyFileState or stopFile
 * signals it. mBlockFile and mCurDatasource are the state it shares with stopFile.
 */
package com.lornenex.app.lib.novatek.control.impl.file

import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.lornenex.app.lib.device.config.FileConstants
import com.lornenex.app.lib.device.db.DeviceFileInfoDao
import com.lornenex.app.lib.device.db.FilePageInfoDao
import com.lornenex.app.lib.device.db.FolderInfoDao
import com.lornenex.app.lib.device.db.GroupInfoDao
import com.lornenex.app.lib.device.exception.FileDelException
import com.lornenex.app.lib.device.internal.DeviceFileManagerImpl
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.DiskInfo
import com.lornenex.app.lib.device.module.DvrFileInfo
import com.lornenex.app.lib.device.module.DvrFileListInfo
import com.lornenex.app.lib.device.module.FileInfo
import com.lornenex.app.lib.device.module.FilePageInfo
import com.lornenex.app.lib.device.module.FolderInfo
import com.lornenex.app.lib.device.module.GroupInfo
import com.lornenex.app.lib.device.module.RecordState
import com.lornenex.app.lib.novatek.control.impl.cmd.DeviceActionImpl
import com.lornenex.app.lib.novatek.control.impl.cmd.IDeviceAction
import com.lordenor.lib.net.AbNetDelegate
import app.storage.FileCopier
import com.lornenex.app.lib.device.utils.SizeFormatter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.Ref
import org.simpleframework.xml.core.PathException

class NovatekDeviceFileInfoListImpl(
  builder: AbNetDelegate.Builder
) : DeviceFileManagerImpl(builder), INovatekDeviceFileInfo {

  /**
   * Stop flag set by stopFile, possibly from another thread, and read by the copy loop and its
   * observer callbacks. Volatile so those readers see the change. moveOrCopyFile resets it to
   * false at the start of each run.
   */
  @Volatile
  private var mBlockFile = false
  /**
   * dataSource of the file whose command was most recently subscribed in moveOrCopyFile. stopFile
   * puts it into the cancel message. Reset to null at the start of each run.
   */
  private var mCurDatasource: String? = null

  /**
   * Built on first use from the same builder the parent receives.
   */
  private val mDeviceAction: IDeviceAction by lazy { DeviceActionImpl(builder) }

  /**
   * Guards the handshake around mExeCondition. The copy loop holds it while sending a command, and
   * await releases it so the callbacks, notifyFileState and stopFile can take it to signal.
   */
  private val mFileLock = ReentrantLock()
  private val mExeCondition = mFileLock.newCondition()

  /**
   * Maps a 1-based page number to a begin and end index from the stored FilePageInfo, fetches that
   * slice from the device, and merges it into the database through insert. The stream emits the 0L
   * that insert produces.
   */
  override fun preloadFile(pageIndex: Int): Observable<Long> {
    return createObservableOnSubscribe<MutableMap<String, Int>>(
      { emitter ->
        try {
          val filePageInfo: FilePageInfo? =
            mFilePageInfoDao.queryBuilder()
              .orderDesc(FilePageInfoDao.Properties.id)
              .unique()
          val map = mutableMapOf<String, Int>()
          // With no page row, or a page past pageSize, the map stays empty and the later step
          // substitutes an empty DvrFileListInfo.
          if (filePageInfo != null && pageIndex <= filePageInfo.pageSize) {
            // For a page size of 20, page 3 with a total of 45 gives start 40 and end 59, which is
            // then clamped to 44.
            val startIndex = LOAD_PAGE_SIZE * (pageIndex - 1)
            var endIndex = startIndex + LOAD_PAGE_SIZE - 1

            if (endIndex >= filePageInfo.total) {
              endIndex = filePageInfo.total - 1
            }
            // With a total of 1, page 1 gives start 0 and an end clamped to 0, which this step
            // raises to 1.
            if (endIndex == 0) {
              endIndex = 1
            }

            map[MAP_OF_BEGIN] = startIndex
            map[MAP_OF_END] = endIndex
          }

          emitter.onNext(map)
          emitter.onComplete()
        } catch (e: Exception) {
          reportLog(null, e)
          // RxJava routes onError on a disposed emitter to the global error handler, so here the
          // error is only printed. The same pattern recurs in every create block below.
          if (emitter.isDisposed) {
            e.printStackTrace()
          } else {
            emitter.onError(e)
          }
        }
      })
      .flatMap { map ->
        if (map.isEmpty()) {
          // insert accepts the empty list info, since it walks allFile with a null-safe call.
          Observable.just(DvrFileListInfo())
        } else {
          mDeviceAction.getFileListByPage(map[MAP_OF_BEGIN]!!, map[MAP_OF_END]!!)
        }
      }
      .flatMap { fileListInfo ->
        queryLocalFileList(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
          .concatMap { localFileMap ->
            insert(fileListInfo.allFile, localFileMap)
          }
      }
  }

  /**
   * resetData runs as soon as this is called, not on subscription. When connected, the chain stops
   * live preview, reads the record time, moves the record state to INIT through one of two paths,
   * waits 150 ms, fetches the full remote list and merges it through insert. When not connected,
   * initLocalFileList runs instead.
   */
  override fun initFileList(isConnected: Boolean): Observable<Long> {
    resetData()
    return if (isConnected) {
      mDeviceAction.stopLivePreview()
        .flatMap {
          mDeviceAction.getRecTime()
        }
        .flatMap { recTime ->
          if (recTime <= 1) {
            Observable.timer(2L, TimeUnit.SECONDS)
              .flatMap {
                mDeviceAction.getFileCount()
              }
              .flatMap {
                mDeviceAction.setRecordState(RecordState.INIT)
              }
          } else {
            mDeviceAction.setRecordState(RecordState.STOP)
              .flatMap {
                mDeviceAction.setRecordState(RecordState.INIT)
              }
          }
        }
        .flatMap {
          // The 150 ms timer is passed through start before the remote list is requested.
          start(Observable.timer(150L, TimeUnit.MILLISECONDS))
            .flatMap {
              mDeviceAction.getRemoteFileList()
            }
        }
        .flatMap { fileListInfo ->
          queryLocalFileList(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            .concatMap { localFileMap ->
              insert(fileListInfo.allFile, localFileMap)
            }
        }
    } else {
      initLocalFileList()
    }
  }

  /**
   * Runs the same record-state sequence as initFileList, then calls resetData at that point in the
   * chain and asks the device for its file count. A positive total is stored as a new
   * FilePageInfo, and the row id returned by insertOrReplace is emitted. A total of zero or less
   * emits -1.
   */
  override fun getFileCount(): Observable<Long> {
    val errorCount = Ref.IntRef()
    return mDeviceAction.getRecTime()
      .flatMap { recTime ->
        if (recTime <= 1) {
          Observable.timer(2L, TimeUnit.SECONDS)
            .flatMap {
              mDeviceAction.getFileCount()
            }
            .flatMap {
              mDeviceAction.setRecordState(RecordState.INIT)
            }
        } else {
          mDeviceAction.setRecordState(RecordState.STOP)
            .flatMap {
              mDeviceAction.setRecordState(RecordState.INIT)
            }
        }
      }
      .flatMap {
        resetData()
        start(Observable.timer(150L, TimeUnit.MILLISECONDS))
          .flatMap {
            mDeviceAction.getFileCount()
          }
      }
      .map { total ->
        if (total > 0) {
          val filePageInfo = FilePageInfo()
          filePageInfo.total = total
          // getTotalPageSize turns the total into the page count that preloadFile checks pageIndex
          // against.
          filePageInfo.pageSize = getTotalPageSize(total)
          mFilePageInfoDao.insertOrReplace(filePageInfo)
        } else {
          -1L
        }
      }
      .retryWhen { errors ->
        errors.flatMap { error ->
          errorCount.element++
          Observable.error<Long>(error)
        }
      }
  }

  /**
   * Converts the device's parking list into DeviceFileInfo rows, writes them in one transaction
   * and emits how many were built. Any failure inside the map is logged and yields 0.
   */
  override fun getParkingFile(): Observable<Int> {
    return mDeviceAction.getParkingFile()
      .map { fileListInfo ->
        var fileCount = 0
        try {
          val fileList = mutableListOf<DeviceFileInfo>()
          fileListInfo.allFile?.forEach { dvrFileInfo ->
            val file = dvrFileInfo.file
            val fileInfo = DeviceFileInfo()
            // The replace is case-sensitive, so only names containing ".JPG" get the _parking
            // suffix.
            fileInfo.name = file.name.replace(".JPG", "_parking.JPG")
            fileInfo.viewType = 2
            // An attr value of exactly 33 is stored as locked (1). Every other value is stored as
            // 0.
            fileInfo.isLocked = if (file.attr == 33) 1 else 0
            fileInfo.length = file.size
            fileInfo.strLength = SizeFormatter.formatSize(file.size, true)
            fileInfo.dataSource = file.fpath
            // The first three characters of fpath are dropped and backslashes become slashes, so
            // A:\DIR\F.JPG becomes BASE_URL/DIR/F.JPG.
            fileInfo.absolutePath = com.lornenex.app.lib.device.config.DeviceConstants.BASE_URL + "/" + file.fpath.substring(3, file.fpath.length)
              .replace("\\", "/")
            fileInfo.thumbnailPath = fileInfo.absolutePath + "?custom=1&cmd=4001"

            // On API 26 and above the cached java.time formatters are used, and the device time is
            // taken as UTC for the epoch value. A parse error there escapes to the outer catch and
            // drops the whole batch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              if (mYMDHMSFormat == null) {
                mYMDHMSFormat = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
              }
              val localDateTime = LocalDateTime.parse(file.time, mYMDHMSFormat)

              if (mYmdFormat == null) {
                mYmdFormat = DateTimeFormatter.ofPattern("yyyy/MM/dd")
              }

              if (mHMFormat == null) {
                mHMFormat = DateTimeFormatter.ofPattern(FileConstants.ALBUM_TIME_PATTERN)
              }

              fileInfo.time = localDateTime.toInstant(ZoneOffset.UTC).toEpochMilli()
              fileInfo.createTime = localDateTime.format(mHMFormat)
              fileInfo.groupName = localDateTime.format(mYmdFormat)
            } else {
              // Below API 26, new SimpleDateFormat instances in the default zone are made for each
              // file. A ParseException is caught per file, and that file is kept with its time
              // fields unset.
              val sdfYMDHMS = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
              val sdfYmd = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
              val sdfHM = SimpleDateFormat(FileConstants.ALBUM_TIME_PATTERN, Locale.getDefault())

              try {
                val data: Date = sdfYMDHMS.parse(file.time)!!
                fileInfo.time = data.time
                fileInfo.createTime = sdfHM.format(data)
                fileInfo.groupName = sdfYmd.format(data)
              } catch (e: ParseException) {
                e.printStackTrace()
              }
            }
            fileInfo.mediaType = 3
            fileInfo.downloadState = 0
            fileInfo.use = 2
            fileList.add(fileInfo)
          }
          fileCount = fileList.size
          mFileInfoDao.insertOrReplaceInTx(fileList)
          // The cached formatters are cleared after each batch, so the next batch builds them
          // again.
          mYMDHMSFormat = null
          mYmdFormat = null
          mHMFormat = null
          fileList.clear()
        } catch (e: Exception) {
          reportLog(null, e)
          e.printStackTrace()
        }
        fileCount
      }
  }

  /**
   * Asks the device to toggle the lock on dataSource. On status "0" the local rows that match both
   * name and dataSource get the opposite of fileInfo.isLocked, 1 when it was 0 and 0 otherwise.
   * The fileInfo object itself is not changed. Any other status is passed on without a database
   * write.
   */
  override fun setLockStatus(fileInfo: DeviceFileInfo): Observable<CommonInfo> {
    return mDeviceAction.setLockStatus(fileInfo.dataSource)
      .flatMap { commonInfo ->
        if (commonInfo.status == "0") {
          createObservableOnSubscribe<CommonInfo>({ emitter ->
            try {
              mFileInfoDao.database.execSQL(
                SET_LOCK_SQL,
                arrayOf<Any?>(if (fileInfo.isLocked == 0) 1 else 0, fileInfo.name, fileInfo.dataSource)
              )

              emitter.onNext(commonInfo)
              emitter.onComplete()
            } catch (e: Exception) {
              reportLog(null, e)
              if (emitter.isDisposed) {
                e.printStackTrace()
              } else {
                emitter.onError(e)
              }
            }
          })
        } else {
          Observable.just(commonInfo)
        }
      }
  }

  /**
   * Works through the selection one file at a time, in order. Entries without a dataSource are
   * deleted locally only, unlocked entries are deleted on the device first, and locked entries get
   * -1 and are skipped. Only files whose step ends with status 0 are emitted.
   */
  override fun deleteFile(delLocal: Boolean): Observable<DeviceFileInfo> {
    return getSelectedFileList(1)
      .flatMap { fileInfoList ->
        start(Observable.fromIterable(fileInfoList))
      }
      .concatMap { fileInfo ->
        (if (fileInfo.dataSource.isNullOrEmpty()) {
          deleteLocalFile(fileInfo)
        } else if (fileInfo.isLocked == 0) {
          mDeviceAction.deleteRemoteFile(fileInfo.dataSource)
            .concatMap { commonInfo ->
              if (commonInfo.status == "0") {
                if (delLocal) {
                  deleteLocalFile(fileInfo)
                } else {
                  // When local files are kept, only the row is removed through deleteItem, and any
                  // emission from it counts as success (0).
                  deleteItem(fileInfo, 0).map { 0 }
                }
              } else {
                Observable.just(-1)
              }
            }
        } else {
          Observable.just(-1)
        }).concatMap { status ->
          if (status == 0) {
            Observable.just(fileInfo)
          } else {
            Observable.empty()
          }
        }
      }
  }

  /**
   * Like deleteFile, but uses selection type 5 and sends every entry to the device without
   * checking dataSource or isLocked.
   */
  override fun deleteLockedFile(delLocal: Boolean): Observable<DeviceFileInfo> {
    return getSelectedFileList(5)
      .flatMap { fileInfoList ->
        start(Observable.fromIterable(fileInfoList))
      }
      .concatMap { fileInfo ->
        mDeviceAction.deleteRemoteFile(fileInfo.dataSource)
          .concatMap { commonInfo ->
            if (commonInfo.status == "0") {
              if (delLocal) {
                deleteLocalFile(fileInfo)
              } else {
                deleteItem(fileInfo, 0).map { 0 }
              }
            } else {
              Observable.just(-1)
            }
          }.concatMap { status ->
            if (status == 0) {
              Observable.just(fileInfo)
            } else {
              Observable.empty()
            }
          }
      }
  }

  /**
   * Clears mDelList, deletes the selection on the device through delRemote, and then either
   * deletes the accepted entries locally or goes straight to delSql. delSql also runs when
   * delLocal is true but the device accepted nothing.
   */
  override fun deleteMultiFile(delLocal: Boolean): Observable<List<DeviceFileInfo>> {
    return getSelectedFileList(1)
      .map {
        mDelList.clear()
        it
      }
      .flatMap { selectedList ->
        delRemote(selectedList)
          .flatMap { remoteList ->
            if (delLocal && remoteList.isNotEmpty()) {
              delLocal(remoteList)
            } else {
              Observable.just(delSql())
            }
          }
      }
  }

  /**
   * Sends each selected file to the device as a move (useType 4 gives operation "1") or otherwise
   * as a copy ("2"). It emits diskInfo as progress and completes after the last file, or earlier
   * when stopFile sets mBlockFile.
   */
  override fun moveOrCopyFile(diskInfo: DiskInfo, useType: Int): Observable<DiskInfo> {
    return getSelectedFileList(useType)
      .flatMap { fileInfoList ->
        createObservableOnSubscribe<DiskInfo>({ emitter ->
          try {
            mCurDatasource = null
            mBlockFile = false
            // totalCount is the selection size. exeIndex goes up once for each status "1" or "-1"
            // reply.
            diskInfo.totalCount = fileInfoList.size
            val index = Ref.IntRef()
            val copyFailThrowable = Ref.ObjectRef<Throwable>()
            val operation = if (useType == 4) "1" else "2"
            // A do-while runs its body before checking the size, so an empty selection fails on
            // fileInfoList[0] and is reported through onError.
            do {

              mFileLock.lock()
              val fileInfo = fileInfoList[index.element]

              // The command has the form operation-targetDisk-curDisk-dataSource, for example
              // 2-B-A-path for a copy.
              val sendMessage = "$operation-${diskInfo.targetDisk}-${diskInfo.curDisk}-${fileInfo.dataSource}"
              mDeviceAction.remoteFileOperation(sendMessage)
                .subscribe(object : Observer<CommonInfo> {

                  override fun onSubscribe(d: Disposable) {
                    mCurDatasource = fileInfo.dataSource
                  }

                  override fun onNext(commonInfo: CommonInfo) {
                    // After a stop, replies for the file in flight are ignored and diskInfo is not
                    // updated.
                    if (mBlockFile) {
                      return
                    }

                    if (commonInfo.status == "1") {
                      diskInfo.exeIndex++
                      diskInfo.exeFileName = fileInfo.name
                      diskInfo.data = fileInfo.dataSource
                      emitter.onNext(diskInfo)
                    } else if (commonInfo.status == "-1") {
                      // 当前文件操作失败
                      diskInfo.exeIndex++
                    }
                  }

                  // The error is only stored. After the loop ends it is rethrown and reaches
                  // onError through the catch.
                  override fun onError(e: Throwable) {
                    copyFailThrowable.element = e
                  }

                  // After a stop, the loop is not signalled here, because stopFile has already
                  // signalled it. The flag stays set until the next call resets it.
                  override fun onComplete() {
                    if (mBlockFile) {
                      return
                    }
                    // The waiting loop is woken for the next file, and diskInfo is emitted.
                    mFileLock.lock()
                    mExeCondition.signal()
                    mFileLock.unlock()
                    diskInfo.exeFileName = fileInfo.name
                    diskInfo.data = fileInfo.dataSource
                    emitter.onNext(diskInfo)
                  }
                })
              // Releases mFileLock while waiting, so the callbacks and other methods can lock it
              // and signal. The wait ends on the next signal from onComplete, notifyFileState or
              // stopFile.
              mExeCondition.await()
              index.element++
              mFileLock.unlock()
              // Checked after the index is advanced, so a stop ends the loop before the next
              // command is sent.
              if (mBlockFile) {
                break
              }
            } while (fileInfoList.size > index.element)

            // Clears the list that getSelectedFileList returned.
            fileInfoList.clear()
            copyFailThrowable.element?.also {
              throw it
            }
            emitter.onComplete()
          } catch (e: Exception) {
            // An exception thrown between lock() and await() would leave the lock held, so it is
            // released here before the error is reported.
            if (mFileLock.isHeldByCurrentThread) {
              mFileLock.unlock()
            }
            reportLog(null, e)
            if (emitter.isDisposed) {
              e.printStackTrace()
            } else {
              emitter.onError(e)
            }
          }
        })
      }
  }

  /**
   * Fetches the device's photo list and merges it through the same insert path as the other
   * listing calls.
   */
  override fun getRemotePhotoFileList(): Observable<Long> {
    return mDeviceAction
      .getRemotePhotoFileList()
      .flatMap { fileListInfo ->
        queryLocalFileList(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
          .concatMap { localFileMap ->
            insert(fileListInfo.allFile, localFileMap)
          }
      }
  }

  /**
   * Every call signals mExeCondition to wake a waiting copy loop. Type 4 does only that, right
   * away, and emits nothing. Other types signal on subscription, then look up the row whose
   * dataSource equals path, emit it if found and remove it through deleteItem.
   */
  override fun notifyFileState(path: String, type: Int): Observable<DeviceFileInfo> {
    return if (type == 4) {
      mFileLock.lock()
      mExeCondition.signal()
      mFileLock.unlock()
      Observable.empty()
    } else {
      createObservableOnSubscribe<DeviceFileInfo>({ emitter ->
        mFileLock.lock()
        mExeCondition.signal()
        mFileLock.unlock()
        try {
          val fileInfo: DeviceFileInfo? =
            mFileInfoDao.queryBuilder()
              .where(
                DeviceFileInfoDao.Properties.DataSource.eq(path)
              )
              .unique()

          if (fileInfo != null) {
            emitter.onNext(fileInfo)
          }
          emitter.onComplete()
        } catch (e: Exception) {
          reportLog(null, e)
          if (emitter.isDisposed) {
            e.printStackTrace()
          } else {
            emitter.onError(e)
          }
        }
      })
        .flatMap { fileInfo ->
          deleteItem(fileInfo, 0)
        }
    }
  }

  /**
   * Sets the stop flag and wakes the loop under the lock, so the loop exits at its mBlockFile
   * check. It then sends a cancel command with operation "0" and the file recorded in
   * mCurDatasource.
   */
  override fun stopFile(diskInfo: DiskInfo): Observable<CommonInfo> {
    mFileLock.lock()
    mBlockFile = true
    mExeCondition.signal()
    mFileLock.unlock()
    val cancelMessage = "0-${diskInfo.targetDisk}-${diskInfo.curDisk}-$mCurDatasource"
    return mDeviceAction.remoteFileOperation(cancelMessage)
  }

  /**
   * Deletes entries on the device one at a time, in order, and emits a single list of those that
   * count as deleted. Entries without a dataSource count as deleted without a device call, and
   * those the device refuses are dropped. An error from the inner stream is forwarded.
   */
  private fun delRemote(fileInfoList: List<DeviceFileInfo>): Observable<MutableList<DeviceFileInfo>> {
    return createObservableOnSubscribe<MutableList<DeviceFileInfo>>({ emitter ->
      try {
        val remoteList = mutableListOf<DeviceFileInfo>()
        Observable.fromIterable(fileInfoList)
          .concatMap { fileInfo ->
            if (fileInfo.dataSource.isNullOrEmpty()) {
              Observable.just(fileInfo)
            } else {
              mDeviceAction.deleteRemoteFile(fileInfo.dataSource)
                .concatMap { commonInfo ->
                  if (commonInfo.status == "0") {
                    Observable.just(fileInfo)
                  } else {
                    Observable.empty()
                  }
                }
            }
          }
          .subscribe(object : Observer<DeviceFileInfo> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: DeviceFileInfo) {
              remoteList.add(t)
            }

            override fun onError(e: Throwable) {
              emitter.onError(e)
            }

            override fun onComplete() {
              emitter.onNext(remoteList)
              emitter.onComplete()
            }

          })
      } catch (e: Exception) {
        reportLog(null, e)
        if (emitter.isDisposed) {
          e.printStackTrace()
        } else {
          emitter.onError(e)
        }
      }
    })
  }

  /**
   * Collects entries for local deletion into mDelList and emits the result of delSql.
   */
  private fun delLocal(fileInfoList: MutableList<DeviceFileInfo>): Observable<List<DeviceFileInfo>> {
    return createObservableOnSubscribe<List<DeviceFileInfo>>({ emitter ->
      try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          val uriList: MutableList<Uri> = mutableListOf()
          // On Android 11 and above, entries whose localPath does not contain the app's package
          // name, compared without case, go through MediaStore.
          val ioList = fileInfoList.filter { it.localPath != null && !it.localPath.contains(mContext.packageName, true) }
          if (ioList.isNotEmpty()) {
            for (fileInfo in ioList) {
              if (fileInfo.id == 0L) {
                // An entry with id 0 has no MediaStore row to address, so the whole batch fails
                // with PathException.
                throw PathException("路径异常：$fileInfo")
              } else {
                // mediaType 2 uses the video collection. Every other value uses the images
                // collection.
                val contentUri = if (fileInfo.mediaType == 2) {
                  MediaStore.Video.Media.getContentUri("external")
                } else {
                  MediaStore.Images.Media.getContentUri("external")
                }
                val uri = ContentUris.withAppendedId(
                  contentUri,
                  fileInfo.id
                )
                mDelList.add(fileInfo)
                uriList.add(uri)
              }
            }
            // Whenever a MediaStore entry exists, the stream ends with FileDelException carrying
            // the URIs instead of a result. delSql is not run here, and the entries stay in
            // mDelList.
            throw FileDelException(uriList)
          } else {
            for (fileInfo in fileInfoList) {
              // Otherwise only entries whose file size is above zero are added to mDelList.
              if (FileCopier.getFileSize(fileInfo.localPath) > 0L) {
                mDelList.add(fileInfo)
              }
            }
          }
        } else {
          for (fileInfo in fileInfoList) {
            if (FileCopier.getFileSize(fileInfo.localPath) > 0L) {
              mDelList.add(fileInfo)
            }
          }
        }

        emitter.onNext(delSql())
        emitter.onComplete()
      } catch (e: Exception) {
        reportLog(null, e)
        if (emitter.isDisposed) {
          e.printStackTrace()
        } else {
          emitter.onError(e)
        }
      }
    })
  }

  /**
   * Builds DeviceFileInfo rows from the device list, assigns folders and groups, then writes all
   * rows in one transaction. localFileMap, keyed by lower-case name, supplies localPath and is
   * emptied at the end.
   */
  private fun insert(dvrFileList: List<DvrFileInfo>?, localFileMap: MutableMap<String, DeviceFileInfo>): Observable<Long> {
    // Runs on subscription. The rows, groups and locked folder are gathered in memory first, and
    // groups are stored before the rows.
    return createObservableOnSubscribe<Long>({
      try {
        // The use-0 folder list is loaded once and reused while it stays non-empty.
        if (mFolderList == null || mFolderList!!.isEmpty()) {
          mFolderList = mFolderInfoDao
            .queryBuilder()
            .where(FolderInfoDao.Properties.use.eq(0))
            .list()
        }

        val fileList = mutableListOf<DeviceFileInfo>()
        // Maps each key of group name, mediaType and folder to a GroupInfo. The first file seen
        // for a key supplies that group's time.
        val groupList = mutableMapOf<FileInfo, GroupInfo>()

        // The folder with mediaType 1 is the target for locked files. unique() gives null when
        // there is no such row.
        val lockedFolder: FolderInfo? = mFolderInfoDao
          .queryBuilder()
          .where(FolderInfoDao.Properties.mediaType.eq(1))
          .unique()

        dvrFileList?.forEach { dvrFileInfo ->
          val fileInfo = DeviceFileInfo()
          fileInfo.name = dvrFileInfo.file.name
          fileInfo.viewType = 2
          fileInfo.isLocked = if (dvrFileInfo.file.attr == 33) 1 else 0
          fileInfo.length = dvrFileInfo.file.size
          fileInfo.strLength = SizeFormatter.formatSize(dvrFileInfo.file.size, true)
          fileInfo.dataSource = dvrFileInfo.file.fpath
          // For an fpath of A:\DIR\MOVIE\X.MP4 this gives DIR/MOVIE/X.MP4, the path used for the
          // URL and for the folder match.
          val filePath = dvrFileInfo.file.fpath.substring(3, dvrFileInfo.file.fpath.length).replace("\\", "/")
          fileInfo.absolutePath = "${com.lornenex.app.lib.device.config.DeviceConstants.BASE_URL}/$filePath"
          // Rows built here get an empty thumbnail path, unlike the parking rows.
          fileInfo.thumbnailPath = ""

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mYMDHMSFormat == null) {
              mYMDHMSFormat = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
            }
            // As in getParkingFile, a parse error on API 26 and above reaches the outer catch and
            // fails the whole insert.
            val localDateTime = LocalDateTime.parse(dvrFileInfo.file.time, mYMDHMSFormat)

            if (mYmdFormat == null) {
              mYmdFormat = DateTimeFormatter.ofPattern("yyyy/MM/dd")
            }

            if (mHMFormat == null) {
              mHMFormat = DateTimeFormatter.ofPattern(FileConstants.ALBUM_TIME_PATTERN)
            }

            fileInfo.time = localDateTime.toInstant(ZoneOffset.UTC).toEpochMilli()
            fileInfo.createTime = localDateTime.format(mHMFormat)
            fileInfo.groupName = localDateTime.format(mYmdFormat)
          } else {
            val sdfYMDHMS = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
            val sdfYmd = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
            val sdfHM = SimpleDateFormat(FileConstants.ALBUM_TIME_PATTERN, Locale.getDefault())

            try {
              val data: Date = sdfYMDHMS.parse(dvrFileInfo.file.time)!!
              fileInfo.time = data.time
              fileInfo.createTime = sdfHM.format(data)
              fileInfo.groupName = sdfYmd.format(data)
            } catch (e: ParseException) {
              e.printStackTrace()
            }
          }

          // Locked files go to the media-type-1 folder when it exists. Other files take the first folder
          // whose childPath occurs in the path.
          if (fileInfo.isLocked == 1 && lockedFolder != null) {
            fileInfo.folder = lockedFolder.childPath
          } else {
            // List order decides the match. With childPath MOVIE, the path DIR/MOVIE/X.MP4 matches
            // at index 4, and the substring taken is MOVIE itself.
            for (i in mFolderList!!.indices) {
              val folderInfo = mFolderList!![i]
              val indexOf = filePath.indexOf(folderInfo.childPath)
              if (indexOf >= 0) {
                fileInfo.folder = filePath.substring(indexOf, indexOf + folderInfo.childPath.length)
                break
              }
            }
          }

          if (fileInfo.folder == null) {
            // The fallback folder media type is 2 for jpg and png, 1 for locked files and 0 for anything
            // else. A missing row makes the cast throw and fails the whole insert.
            val mediaType: Int = if (fileInfo.name.endsWith("jpg", true)) {
              2
            } else if (fileInfo.name.endsWith("png", true)) {
              2
            } else if (fileInfo.isLocked == 1) {
              1
            } else {
              0
            }
            val folderInfo = mFolderInfoDao
              .queryBuilder()
              .where(FolderInfoDao.Properties.mediaType.eq(mediaType))
              .unique() as FolderInfo
            fileInfo.folder = folderInfo.childPath
          }

          // The lookup lower-cases the name, so X.MP4 on the device matches the local key x.mp4.
          // Files with no match get a null localPath.
          val localFileInfo: DeviceFileInfo? = localFileMap[fileInfo.name.lowercase()]
          fileInfo.localPath = localFileInfo?.localPath

          // The group key uses the row's mediaType, which this method leaves at its default.
          val fileInfoGroup = FileInfo(fileInfo.groupName, fileInfo.mediaType, fileInfo.folder)
          if (!groupList.containsKey(fileInfoGroup)) {
            groupList[fileInfoGroup] =
              GroupInfo(fileInfo.time, fileInfo.groupName, false, fileInfo.mediaType, fileInfo.folder)
          }
          fileList.add(fileInfo)
        }

        // 分组
        groupList.forEach {
          // A group is inserted only when no stored row has the same name, mediaType and folder.
          // An insert failure is logged and skipped, and the file rows are still written.
          val key = it.key
          val groupInfo: GroupInfo = it.value
          val counts: Long = mGroupInfoDao
            .queryBuilder()
            .where(
              GroupInfoDao.Properties.groupName.eq(key.groupName),
              GroupInfoDao.Properties.mediaType.eq(key.mediaType),
              GroupInfoDao.Properties.folder.eq(key.folderName)
            )
            .count()

          if (counts == 0L) {
            try {
              groupInfo.groupName = key.groupName
              mGroupInfoDao.insert(groupInfo)
            } catch (e: Exception) {
              reportLog(null, e)
              e.printStackTrace()
            }
          }
        }

        // All rows are written in one transaction. Rows with the same key are replaced.
        mFileInfoDao.insertOrReplaceInTx(fileList)
        mYMDHMSFormat = null
        mYmdFormat = null
        mHMFormat = null

        fileList.clear()
        localFileMap.clear()
        groupList.clear()
        // Clears greenDAO's cached entities and the session cache, so later queries load fresh
        // rows from the database.
        mFilePageInfoDao.detachAll()
        mFileInfoDao.detachAll()
        mQueryLogDao.detachAll()
        mGroupInfoDao.detachAll()
        mDaoSession.clear()
        // Emits 0L on success, whatever number of rows was written.
        it.onNext(0L)
        it.onComplete()
      } catch (e: Exception) {
        // Each device entry's file text, followed by a comma, is appended to msg and logged with
        // the error.
        val msg = StringBuilder()
        dvrFileList?.joinToString { dvrFileInfo ->
          msg.append(dvrFileInfo.file.toString())
          msg.append(",")
        }
        reportLog(msg, e)
        if (it.isDisposed) {
          e.printStackTrace()
        } else {
          it.onError(e)
        }
      }
    })
  }

  companion object {
    /**
     * Sets the lock column for rows that match both name and dataSource. The bind order is new
     * lock value, name, dataSource.
     */
    private val SET_LOCK_SQL =
      "UPDATE DEVICE_FILE_INFO SET ${DeviceFileInfoDao.Properties.IsLocked.columnName}=? WHERE ${DeviceFileInfoDao.Properties.Name.columnName}=? AND ${DeviceFileInfoDao.Properties.DataSource.columnName}=?"

    private const val TAG = "FileInfoListImpl"

    /**
     * Keys of the range map that preloadFile builds and reads back in its next step.
     */
    private const val MAP_OF_BEGIN = "begin"
    private const val MAP_OF_END = "end"
  }
}

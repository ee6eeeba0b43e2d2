/*
 * Parses a video file's travel telemetry (GPS, pose, OBD and acceleration samples) into local
 * database tables, rebuilds per-sample messages and a filtered track point list from them, and
 * drives playback by sending positions through a channel. parseTravelInfo wipes every table,
 * resolves the file's state with emitFileState, then loads stored messages (state 0), yields an
 * empty list (state 1), or imports the file first (any other state). loadTrackLayer runs
 * parseTravelInfo and, when messages exist, reloads the file row and fills trackInfos before
 * emitting a layer. Subclasses supply startPlayback and fill items, whose size bounds the
 * positions seekTo accepts.
 */
package com.lornenex.app.lib.parse.control.impl

import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.FrameLayout
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.parse.AppResources
import com.lornenex.app.lib.parse.control.db.DaoSession
import com.lornenex.app.lib.parse.control.db.M7VideoFileDao
import com.lornenex.app.lib.parse.control.db.VideoTrackInfoDao
import com.lornenex.app.lib.parse.control.entity.AccSpeedInfo
import com.lornenex.app.lib.parse.control.entity.GPSInfo
import com.lornenex.app.lib.parse.control.entity.HDM7Message
import com.lornenex.app.lib.parse.control.entity.M7VideoFile
import com.lornenex.app.lib.parse.control.entity.OBDInfo
import com.lornenex.app.lib.parse.control.entity.PoseInfo
import com.lornenex.app.lib.parse.control.entity.VideoTrackInfo
import com.lornenex.app.lib.parse.util.TrackDatabase
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.utils.MyFileUtil
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import java.io.File
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Abstract controller that subclasses finish by implementing startPlayback; T is the element type
 * of items, which this class only counts and clears.
 */
abstract class AbYQM7VideoTrackInfoImpl<T>(builder: AbNetDelegate.Builder) : AbNetDelegate(builder),
    VideoInfoController {
    /**
     * Non-null only between the first in-range seekTo and the next out-of-range seekTo; the
     * playback side is expected to receive positions from it.
     */
    var channel: Channel<Int>? = null
    /**
     * Guards against opening a second channel and calling startPlayback again while a run is
     * active.
     */
    var playing = false

    var finished = false
    val trackInfos = mutableListOf<VideoTrackInfo>()
    /**
     * Stays -1 until setMoveIcon is called.
     */
    var markerIconRes = -1
    /**
     * Overwritten by setDisplayMode with whatever mode value is passed.
     */
    var trackColor = AppResources.ColorRes.track_color

    /**
     * Only its size matters here: seekTo accepts position p while p + 1 < items.size.
     */
    val items = mutableListOf<T>()

    /**
     * Both lazies build on first use, so no database or parser work happens until a parse or load
     * method runs.
     */
    private val daoSession by lazy {
        createDaoSession(this)
    }
    private val videoParser by lazy {
        createVideoParser(builder)
    }

    abstract fun startPlayback()

    private fun createVideoParser(builder: AbNetDelegate.Builder) = YQVideoParser(builder.mContext)

    private fun createDaoSession(instance: AbYQM7VideoTrackInfoImpl<*>): DaoSession =
        TrackDatabase.getInstance(instance.mContext).getDaoSession()

    override fun setMoveIcon(iconRes: Int) {
        this.markerIconRes = iconRes
    }

    /**
     * With 5 items, positions up to 3 are sent to the channel; 4 or more ends playback. A negative
     * position also passes the check and is sent.
     */
    override fun seekTo(position: Int) {
        if (items.isEmpty()) return
        if (position + 1 < items.size) {
            if (!playing) {
                Log.d("AbVideoTrackInfo", "playTrace: start")
                finished = false
                playing = !playing
                // Channel() is a rendezvous channel, so send suspends until the playback side
                // receives. That is why it runs in a coroutine, started undispatched so sends queue
                // in call order.
                channel = Channel()
                startPlayback()
            }
            GlobalScope.launch(Dispatchers.Default, CoroutineStart.UNDISPATCHED) {
                channel?.send(position)
            }
            return
        }
        // Out-of-range stop path: marks the run finished and cancels the channel. The finally
        // block drops the channel even if cancel throws, so the next in-range seek opens a fresh
        // one.
        try {
            finished = true
            playing = false
            channel?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            channel = null
        }
    }

    /**
     * Closes the channel but leaves the reference and the playing flag as they are; items is
     * emptied, so any later seekTo returns at once.
     */
    override fun onDestroy() {
        try {
            channel?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        items.clear()
        this.finished = true
    }

    override fun setDisplayMode(mode: Int) {
        this.trackColor = mode
    }

    /**
     * 获取行车轨迹数据
     *
     */
    override fun parseTravelInfo(fileInfo: DeviceFileInfo): Observable<MutableList<HDM7Message>> {
        // The wipe runs when this method is called, not when the result is subscribed. The name
        // lookup in emitFileState can therefore only find rows written after this call.
        daoSession.m7VideoFileDao.deleteAll()
        daoSession.gpsInfoDao.deleteAll()
        daoSession.poseInfoDao.deleteAll()
        daoSession.obdInfoDao.deleteAll()
        daoSession.accSpeedInfoDao.deleteAll()
        daoSession.videoTrackInfoDao.deleteAll()
        Log.e("AbVideoTrackInfo", "getTrackListByM7: 清理了下数据")
        // concatMap keeps results in order and runs the import before its message lookup.
        return createFileStateObservable(fileInfo).concatMap { m7VideoFile ->
            when (m7VideoFile.v_parse_state) {
                0 -> createMessageObservable(m7VideoFile.v_id.toLong())
                // State 1 (watermark names or paths that are not files) yields an empty list,
                // which loadTrackLayer treats as "no track".
                1 -> Observable.just(mutableListOf<HDM7Message>())
                else -> createImportObservable(fileInfo).concatMap { fileId ->
                    createMessageObservable(fileId)
                }
            }
        }
    }

    /**
     * Emits exactly one M7VideoFile or an error.
     */
    private fun createFileStateObservable(fileInfo: DeviceFileInfo): Observable<M7VideoFile> {
        return createObservableOnSubscribe { emitter ->
            emitFileState(fileInfo, emitter)
        }
    }

    private fun emitFileState(
        fileInfo: DeviceFileInfo,
        emitter: ObservableEmitter<M7VideoFile>
    ) {
        try {
            // "clip.mp4" becomes "clip". A name without a dot makes substring(0, -1) throw, which
            // reaches the subscriber through onError.
            val indexOf = fileInfo.name.lastIndexOf(".")
            val fileName = fileInfo.name.substring(0, indexOf)
            var unique: M7VideoFile? = null
            // Names containing "watermark" skip the database and are marked unparseable.
            if (fileName.contains("watermark")) {
                unique = M7VideoFile()
                unique.v_parse_state = 1
            } else {
                unique = daoSession.m7VideoFileDao.queryBuilder()
                    .where(M7VideoFileDao.Properties.V_name.eq(fileName)).unique()
            }
            // No stored row: builds an unsaved one. Its state is -1 (needs import) when the
            // resolved path is a real file, otherwise 1.
            if (unique == null) {
                unique = M7VideoFile()
                // On API 29 and above, only paths inside the app's own package are used directly.
                // Other paths are treated as Uris and copied or resolved through
                // MyFileUtil.uriToFile.
                var path = if (Build.VERSION.SDK_INT >= 29) {
                    if (fileInfo.localPath.contains(mContext.packageName)) {
                        fileInfo.localPath
                    } else {
                        val parse = Uri.parse(fileInfo.localPath)
                        MyFileUtil.uriToFile(mContext, parse, fileInfo.name)
                    }
                } else {
                    fileInfo.localPath
                }
                if (File(path).isFile) {
                    unique.v_parse_state = -1
                    unique.v_path = path
                } else {
                    unique.v_parse_state = 1
                }
            }
            emitter.onNext(unique)
            emitter.onComplete()
        } catch (e: Exception) {
            if (emitter.isDisposed) {
                e.printStackTrace()
            } else {
                emitter.onError(e)
            }
        }
    }


    private fun createMessageObservable(fileId: Long): Observable<MutableList<HDM7Message>> {
        return createObservableOnSubscribe { emitter ->
            emitMessages(fileId, emitter)
        }
    }

    /**
     * Loads the file row by id and zips its four sample lists by index into messages. An unknown
     * id gives an empty list, not an error.
     */
    private fun emitMessages(
        fileId: Long,
        emitter: ObservableEmitter<MutableList<HDM7Message>>
    ) {
        try {
            val m7VideoFile = daoSession.m7VideoFileDao.queryBuilder()
                .where(M7VideoFileDao.Properties.V_id.eq(fileId)).unique()
            val newMessages = mutableListOf<HDM7Message>()
            if (m7VideoFile != null) {
                val gpsInfos = m7VideoFile.mgpsInfoList
                val poseInfos = m7VideoFile.mPoseInfoList
                val obdInfos = m7VideoFile.mobdInfoList
                val speedInfos = m7VideoFile.mAccSpeedInfoList
                // The GPS list sets the count; if any other list is shorter, indexing throws and
                // the stream errors.
                gpsInfos.forEachIndexed { index, gpsInfo ->
                    val message = HDM7Message()
                    message.gpsInfo = gpsInfo
                    message.obdInfo = obdInfos[index]
                    message.poseInfo = poseInfos[index]
                    message.speedInfo = speedInfos[index]
                    newMessages.add(message)
                }
            }
            emitter.onNext(newMessages)
            emitter.onComplete()
        } catch (e: Exception) {
            if (emitter.isDisposed) {
                e.printStackTrace()
            } else {
                emitter.onError(e)
            }
        }
    }

    private fun createImportObservable(fileInfo: DeviceFileInfo): Observable<Long> {
        return createObservableOnSubscribe { emitter ->
            emitImport(fileInfo, emitter)
        }
    }

    private fun emitImport(
        fileInfo: DeviceFileInfo,
        emitter: ObservableEmitter<Long>
    ) {
        try {
            val indexOf = fileInfo.name.lastIndexOf(".")
            val fileName = fileInfo.name.substring(0, indexOf)
            // The new row is inserted first so insertOrReplace returns the id that every sample
            // row is tagged with.
            val m7VideoFile = M7VideoFile()
            // Resolves the path the same way as emitFileState, so a Uri outside the app's
            // own package on API 29 and above is read through MyFileUtil.uriToFile.
            val path = if (Build.VERSION.SDK_INT >= 29 && !fileInfo.localPath.contains(mContext.packageName)) {
                MyFileUtil.uriToFile(mContext, Uri.parse(fileInfo.localPath), fileInfo.name) ?: fileInfo.localPath
            } else {
                fileInfo.localPath
            }
            m7VideoFile.v_path = path
            m7VideoFile.v_name = fileName
            val fileId = daoSession.m7VideoFileDao.insertOrReplace(m7VideoFile)
            // Each parsed entry carries one sample of each kind; all four are stamped with fileId
            // so emitMessages can find them through the file row.
            val travelInfo = videoParser.getTravelInfo(path)
            val gpsInfos = mutableListOf<GPSInfo>()
            val poseInfos = mutableListOf<PoseInfo>()
            val obdInfos = mutableListOf<OBDInfo>()
            val accSpeedInfos = mutableListOf<AccSpeedInfo>()
            travelInfo.forEach {
                val gpsInfo = it.gpsInfo
                gpsInfo.v_id = fileId
                gpsInfos.add(gpsInfo)
                val poseInfo = it.poseInfo
                poseInfo.v_id = fileId
                poseInfos.add(poseInfo)
                val obdInfo = it.obdInfo
                obdInfo.v_id = fileId
                obdInfos.add(obdInfo)
                val accSpeedInfo = it.speedInfo
                accSpeedInfo.v_id = fileId
                accSpeedInfos.add(accSpeedInfo)
            }

            val videoTrackInfos = mutableListOf<VideoTrackInfo>()
            // One track point per GPS sample. Only the text before the first comma of each
            // coordinate string is parsed as Float. A coordinate that is empty or not numeric
            // throws and ends as onError.
            gpsInfos.forEach {
                val trackInfo = VideoTrackInfo()
                trackInfo.video_id = fileId
                val lngParts = it.longitude.split(",".toRegex()).dropLastWhile { part -> part.isEmpty() }.toTypedArray()
                val latParts = it.latitude.split(",".toRegex()).dropLastWhile { part -> part.isEmpty() }.toTypedArray()
                trackInfo.latitude = latParts[0].toFloat()
                trackInfo.longitude = lngParts[0].toFloat()
                videoTrackInfos.add(trackInfo)
            }
            // Runs before the insert, so the stored track holds the smoothed coordinates while
            // gpsInfos keep the raw strings.
            filterTrackPoints(videoTrackInfos)
            daoSession.videoTrackInfoDao.insertOrReplaceInTx(videoTrackInfos)
            daoSession.gpsInfoDao.insertOrReplaceInTx(gpsInfos)
            daoSession.poseInfoDao.insertOrReplaceInTx(poseInfos)
            daoSession.obdInfoDao.insertOrReplaceInTx(obdInfos)
            daoSession.accSpeedInfoDao.insertOrReplaceInTx(accSpeedInfos)
            // The state moves to 0 only after all sample tables are written. A failure midway
            // leaves the row at its initial state, with no samples attached to it.
            m7VideoFile.v_parse_state = 0
            daoSession.m7VideoFileDao.update(m7VideoFile)
            gpsInfos.clear()
            obdInfos.clear()
            accSpeedInfos.clear()
            travelInfo.clear()
            emitter.onNext(fileId)
            emitter.onComplete()
        } catch (e: Exception) {
            if (emitter.isDisposed) {
                e.printStackTrace()
            } else {
                emitter.onError(e)
            }
        }
    }

    /**
     * Evens out latitude jumps of 20 or more between neighbouring points and
     * clears the list when no point has a nonzero coordinate.
     */
    fun filterTrackPoints(videoTrackInfos: MutableList<VideoTrackInfo>) {
        var index = -1;
        var isRight = false;
        val size = videoTrackInfos.size;
        var i = 0;
        while (i < size) {
            // i reaches -1 only after walking back from index 0, so it jumps to the first index
            // where the backward walk began.
            if (i == -1) {
                i = index
                index = -1;
            }
            val track0 = videoTrackInfos[i]
            val j = i + 1;
            if (j >= size) {
                break
            }
            val track1 = videoTrackInfos[j]
            if (!isRight) {
                if (track0.latitude != 0f || track0.longitude != 0f) {
                    isRight = true;
                }
            }
            val latStart =
                if (track0.latitude > track1.latitude) track0.latitude - track1.latitude else -1f
            val latEnd =
                if (track0.latitude < track1.latitude) track1.latitude - track0.latitude else -1f

            if (latStart >= 20) {
                videoTrackInfos[j].longitude = track0.longitude;
                videoTrackInfos[j].latitude = track0.latitude;
            } else if (latEnd >= 20) {
                // The first rise records where to resume. Point i then takes the later
                // coordinates, and i-- re-checks it against its predecessor, carrying the value
                // backward.
                if (index == -1) index = j;
                videoTrackInfos[i].longitude = track1.longitude
                videoTrackInfos[i].latitude = track1.latitude;
                i--;
                continue
            }
            i = j;
        }
        if (!isRight) {
            videoTrackInfos.clear();
        }
    }

    /**
     * After a successful parse, the file row is looked up again (now stored with state 0) to get
     * its id, and trackInfos is filled before the layer is built.
     */
    override fun loadTrackLayer(fileInfo: DeviceFileInfo): Observable<FrameLayout> {
        return parseTravelInfo(fileInfo).concatMap {
            if (it.isEmpty()) {
                getTrackLayer()
            } else {
                createFileStateObservable(fileInfo).concatMap {
                    createTrackListObservable(it.v_id.toLong())
                }.concatMap {
                    getTrackLayer()
                }
            }
        }
    }

    private fun createTrackListObservable(fileId: Long): Observable<MutableList<VideoTrackInfo>> {
        return createObservableOnSubscribe { emitter ->
            emitTrackList(fileId, emitter)
        }
    }

    private fun emitTrackList(
        fileId: Long,
        emitter: ObservableEmitter<MutableList<VideoTrackInfo>>
    ) {
        try {
            // trackInfos is cleared and refilled in place, and the same shared list is emitted,
            // not a copy. Clearing the session first drops its cached entities, so the query reads
            // current rows.
            trackInfos.clear()
            daoSession.clear()
            val list = daoSession.videoTrackInfoDao.queryBuilder()
                .where(VideoTrackInfoDao.Properties.Video_id.eq(fileId)).list()
            trackInfos.addAll(list)
            emitter.onNext(trackInfos)
            emitter.onComplete()
        } catch (e: Exception) {
            if (emitter.isDisposed) {
                e.printStackTrace()
            } else {
                emitter.onError(e)
            }
        }
    }

    /**
     * Returns a new empty layer on each call; subclasses can override it to draw trackInfos.
     */
    override fun getTrackLayer(): Observable<FrameLayout> = Observable.just(FrameLayout(mContext))
}

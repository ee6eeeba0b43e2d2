/*
 * Builds map track data for recorded videos and relays seek positions to a subclass's playback.
 * loadTrackLayer looks up or creates a parse-state row for the file, then loads stored points,
 * parses them from the video with YQVideoParser, or reuses the in-memory list, and finally emits a
 * layer view. Parsed points get position, speed and angle from their RMC sentence, latitude jumps
 * are smoothed, and the result is saved and the row marked 0. trackInfos is the shared point list
 * that parse, load, attach and filter all work on, and playChannel carries seekTo positions to
 * whatever startPlayback launches until onDestroy cancels it.
 */
package com.lornenex.app.lib.parse.control.impl

import android.content.SharedPreferences
import android.util.Log
import android.widget.FrameLayout
import app.storage.FileCopier
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.parse.AppResources
import com.lornenex.app.lib.parse.control.db.DaoMaster
import com.lornenex.app.lib.parse.control.db.DaoSession
import com.lornenex.app.lib.parse.control.db.TrackSQLiteHelper
import com.lornenex.app.lib.parse.control.db.VideoParseStateInfoDao
import com.lornenex.app.lib.parse.control.db.VideoTrackInfoDao
import com.lornenex.app.lib.parse.control.entity.VideoParseStateInfo
import com.lornenex.app.lib.parse.control.entity.VideoTrackInfo
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Subclasses implement startPlayback, which seekTo calls once per start and which is expected to
 * receive the positions sent on playChannel.
 */
abstract class VideoTrackPlayer<T : Any>(private val builder: AbNetDelegate.Builder) :
    AbNetDelegate(builder), VideoListController {

    /**
     * Points of the current video, cleared and refilled by parseTracks and loadTracks and edited
     * in place by attachTrackInfos and filterTrackPoints; states 1 and 2 in loadTrackLayer emit
     * this same list as it stands.
     */
    val trackInfos = mutableListOf<VideoTrackInfo>()
    /**
     * seekTo only reads the size of this list, and onDestroy empties it.
     */
    val items = mutableListOf<T>()

    private val videoParser by lazy { YQVideoParser(builder.mContext) }
    val prefs: SharedPreferences by lazy { mContext.getSharedPreferences("device_info", 0) }
    /**
     * The database is opened on first access and this one session serves every DAO call below.
     */
    val session: DaoSession by lazy {
        TrackSQLiteHelper(builder.mContext, "video_track_db", null).writableDatabase.let {
            DaoMaster(it).newSession()
        }
    }

    var markerIconRes = -1
    var trackColor = AppResources.ColorRes.track_color

    /**
     * Set true only when seekTo starts playback and false only when it stops, so startPlayback
     * runs once per start.
     */
    private var playing = false
    /**
     * True after the end of items is reached or after onDestroy, and false again when playback
     * restarts.
     */
    var stopped = false
    /**
     * Channel() without a capacity is a rendezvous channel, so each send waits until the receiver
     * takes the value.
     */
    var playChannel: Channel<Int>? = null

    abstract fun startPlayback()

    /**
     * Example with 5 items: positions 0 to 3 are sent, while position 4 gives 4 + 1 >= 5 and stops
     * playback.
     */
    override fun seekTo(position: Int) {
        val dataList = items
        if (dataList.isEmpty()) return

        // A position at or past the last item stops playback and drops the channel. Otherwise the
        // first call creates the channel and starts playback.
        if (position + 1 >= dataList.size) {
            try {
                stopped = true
                playing = false
                if (playChannel != null) {
                    playChannel!!.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                playChannel = null
            }
        } else {
            if (!playing) {
                Log.d("AbVideoTrackInfo", "playTrace: start")
                stopped = false
                // The guard above means this always sets playing to true.
                playing = !playing
                playChannel = Channel()
                startPlayback()
            }
            // Each call launches its own coroutine, which reads playChannel only when it runs, so
            // a channel nulled by a stop in between gets nothing sent.
            GlobalScope.launch(Dispatchers.Main) {
                playChannel?.send(position)
            }
        }
    }

    override fun setMoveIcon(iconRes: Int) {
        this.markerIconRes = iconRes
    }

    override fun setDisplayMode(mode: Int) {
        this.trackColor = mode
    }

    override fun loadTrackLayer(fileInfo: DeviceFileInfo): Observable<FrameLayout> {
        return if (mContext.packageName == "com.yqdvr.fc.app") {
            getTrackLayer()
        } else {
            // The track list emitted by the first step is dropped by the second flatMap, so
            // callers read the points through trackInfos.
            observeParseState(fileInfo).flatMap {
                // State 0 loads stored points, states 1 and 2 reuse the current list without a
                // query, and -1 or any other value parses the video.
                when (it.v_parse_state) {
                    0 -> {
                        loadTracks(it.v_id!!)
                    }
                    -1 -> {
                        parseTracks(it)
                    }
                    1, 2 -> {
                        Observable.just(trackInfos)
                    }
                    else -> {
                        parseTracks(it)
                    }
                }
            }.flatMap { getTrackLayer() }
        }
    }

    /**
     * Returns a new empty FrameLayout each call; subclasses can override it to draw the track.
     */
    override fun getTrackLayer(): Observable<FrameLayout> {
        return Observable.just(FrameLayout(mContext))
    }

    /**
     * Emits the same list unchanged after clearing stored data for each file named with an mp4
     * ending in any case, such as "clip.MP4", that has a local path; removeFile catches its own
     * errors.
     */
    override fun filterFiles(fileList: MutableList<FileInfo>): Observable<MutableList<FileInfo>> {
        return createObservableOnSubscribe { emitter ->
            try {
                fileList.forEach { file ->
                    if (file.name?.endsWith("mp4", ignoreCase = true) == true &&
                        !file.localPath.isNullOrEmpty()
                    ) {
                        removeFile(file)
                    }
                }
                emitter.onNext(fileList)
                emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                } else {
                    reportLog(null, e)
                }
            }
        }
    }

    override fun onDestroy() {
        try {
            if (playChannel != null) {
                // Cancelling makes a send still suspended from seekTo end with an exception
                // instead of waiting.
                playChannel!!.cancel()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        items.clear()
        stopped = true
    }

    /**
     * Lists of 0 or 1 entries add nothing, so trackInfos stays empty; the list is appended to, not
     * replaced, so callers clear it first.
     */
    fun attachTrackInfos(parseList: List<VideoTrackInfo>, videoId: Long) {
        if (parseList.size > 1) {
            parseList.forEach {
                if (it.rmc != null || !it.isZXS) {
                    // parseGpsFields does nothing for a point whose rmc is null.
                    parseGpsFields(it)
                }
                it.video_id = videoId
                trackInfos.add(it)
            }
        }
    }

    /**
     * Rows are matched by name only, so files with the same name under other paths lose their data
     * too; track rows are deleted by video id before their state row.
     */
    override fun removeFile(fileInfo: FileInfo) {
        try {
            val dao = session.videoParseStateInfoDao

            dao.queryBuilder().where(
                VideoParseStateInfoDao.Properties.V_name.eq(fileInfo.name)
            ).list().forEach {
                session.videoTrackInfoDao.queryBuilder()
                    .where(VideoTrackInfoDao.Properties.Video_id.eq(it.v_id))
                    .buildDelete().executeDeleteWithoutDetachingEntities()
                dao.delete(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Evens out latitude jumps of 20 or more between neighbouring points and
     * clears the track when no point carries a position.
     */
    fun filterTrackPoints() {
        val size = trackInfos.size
        var index = 0
        var over = false
        var i = -1
        // Example with latitudes 5, 10, 40: at index 1 the rise of 30 gives point 1 the position
        // 40 and steps back to index 0, where the rise 35 gives point 0 the same, and then index 2
        // is resumed, leaving 40, 40, 40.
        while (index < size) {
            // after stepping back past the first point, resume where the jump was found
            if (index == -1) {
                index = i
                i = -1
            }
            val current = trackInfos[index]
            if (index + 1 >= size) {
                break
            }
            val other = trackInfos[index + 1]

            // Only points with a nonzero latitude or longitude count as positioned. The last point
            // is never tested.
            if ((current.latitude != 0f || current.longitude != 0f) && !over) {
                over = true
            }

            // A drop of 20 or more, such as 40 then 10, copies the current position onto the next
            // point and moves on without stepping back.
            val oSpeed = if (current.latitude > other.latitude) {
                current.latitude - other.latitude
            } else {
                -1f
            }

            val dSpeed = if (current.latitude < other.latitude) {
                other.latitude - current.latitude
            } else {
                -1f
            }

            if (oSpeed >= 20) {
                val target = trackInfos[index + 1]
                target.longitude = current.longitude
                target.latitude = current.latitude
            } else if (dSpeed >= 20) {
                val target = trackInfos[index]
                target.longitude = other.longitude
                target.latitude = other.latitude
                // Only the first jump of a chain of step-backs records where to resume.
                if (i == -1) {
                    i = index + 1
                }
                index -= 1
                continue
            }
            index++
        }

        if (!over) {
            trackInfos.clear()
        }
    }

    private fun observeParseState(fileInfo: DeviceFileInfo): Observable<VideoParseStateInfo> {
        return createObservableOnSubscribe { emitter ->
            try {
                var result: VideoParseStateInfo? = null
                try {
                    // unique throws when more than one row matches, and the catch below then takes
                    // the first matching row.
                    result = session.videoParseStateInfoDao.queryBuilder().where(
                        VideoParseStateInfoDao.Properties.V_name.eq(fileInfo.name),
                        VideoParseStateInfoDao.Properties.V_path.eq(fileInfo.localPath)
                    ).unique()
                    if (result == null) {
                        result = VideoParseStateInfo().apply {
                            v_name = fileInfo.name
                            v_path = fileInfo.localPath
                            v_parse_state = -1
                            // insert returns the new row id, which becomes v_id for the track
                            // rows.
                            v_id = session.videoParseStateInfoDao.insert(this)
                        }
                    } else if (result.v_parse_state == 2) {
                        val filePath = "${mContext.cacheDir.absolutePath}/log/action"
                        val dirFile = File(filePath)
                        if (dirFile.parentFile?.exists() != true) {
                            dirFile.parentFile?.mkdirs()
                        }
                        val targetFile = File(dirFile, fileInfo.name)
                        if (!targetFile.isFile) {
                            FileCopier.copyFile(
                                File(fileInfo.localPath),
                                filePath,
                                fileInfo.name
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Any failure keeps or reuses an existing row for the file, and otherwise
                    // inserts a fresh unparsed row instead of reporting an error.
                    result = result ?: session.videoParseStateInfoDao.queryBuilder().where(
                        VideoParseStateInfoDao.Properties.V_name.eq(fileInfo.name),
                        VideoParseStateInfoDao.Properties.V_path.eq(fileInfo.localPath)
                    ).list().firstOrNull() ?: VideoParseStateInfo().apply {
                        v_name = fileInfo.name
                        v_path = fileInfo.localPath
                        v_parse_state = -1
                        v_id = session.videoParseStateInfoDao.insert(this)
                    }
                }
                emitter.onNext(result)
                emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                } else {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun parseTracks(parseStateInfo: VideoParseStateInfo): Observable<List<VideoTrackInfo>> {
        return createObservableOnSubscribe { emitter ->
            try {

                // The state is stored as 2 while parsing. If parsing fails or the parser returns
                // null, the catch stores -1, so a later load parses again.
                parseStateInfo.v_parse_state = 2
                session.videoParseStateInfoDao.update(parseStateInfo)
                val parseResult =
                    if (parseStateInfo.v_path.lowercase()
                            .endsWith("mp4") || parseStateInfo.v_path.lowercase()
                            .endsWith("mov")
                    ) {
                        // A null result is not replaced here and fails at the non-null check
                        // below, which stores state -1.
                        val parseCommon = videoParser.getCommonTracks(parseStateInfo.v_path)
                        // Only an empty list, not null, falls back to the Hisi tracks.
                        if (parseCommon != null && parseCommon.isEmpty()) {
                            videoParser.getHisiTracks(parseStateInfo.v_path)
                        } else parseCommon
                    } else {
                        // Every path not ending in mp4 or mov, in any case, is read as TS.
                        videoParser.getTsTracks(parseStateInfo.v_path)
                    }

                trackInfos.clear()
                attachTrackInfos(parseResult!!, parseStateInfo.v_id!!)

                filterTrackPoints()
                // The state is 2 at this point, so the points are saved in one transaction and the
                // row marked 0 before they are emitted.
                if (parseStateInfo.v_parse_state != 0) {
                    session.videoTrackInfoDao.insertOrReplaceInTx(trackInfos)
                    parseStateInfo.v_parse_state = 0
                    session.videoParseStateInfoDao.update(parseStateInfo)
                }
                emitter.onNext(trackInfos)
                emitter.onComplete()
            } catch (e: Exception) {
                parseStateInfo.v_parse_state = -1
                session.videoParseStateInfoDao.update(parseStateInfo)
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                } else {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun loadTracks(videoId: Long): Observable<List<VideoTrackInfo>> {
        return createObservableOnSubscribe { emitter ->
            try {
                trackInfos.clear()
                // Clearing the session drops cached entities, so the query reads the rows as
                // stored in the database.
                session.clear()
                session.videoTrackInfoDao.queryBuilder()
                    .where(VideoTrackInfoDao.Properties.Video_id.eq(videoId)).list().apply {
                        trackInfos.addAll(this)
                    }
                emitter.onNext(trackInfos)
                emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                } else {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Reads status, position (ddmm.mmmm to degrees), speed (knots to km/h)
     * and angle from the RMC sentence of the point.
     */
    fun parseGpsFields(item: VideoTrackInfo) {
        // Fields used: 2 status, 3 latitude, 4 N or S, 5 longitude, 6 E or W, 7 speed, 8 angle, so
        // at least 9 fields are needed.
        val rmc = item.rmc
        if (rmc != null) {
            val rmcArray = rmc.split(",")
            if (rmcArray.size >= 9) {
                item.status = rmcArray[2].ifEmpty { "V" }
                try {
                    val latitude = if (rmcArray[3].isNotEmpty())
                        (rmcArray[3].toFloat()) else 0f
                    item.longitude = if (rmcArray[5].isNotEmpty() && rmcArray[5] != "E")
                        rmcArray[5].toFloat() else 0f
                    item.latitude = latitude
                } catch (e: NumberFormatException) {
                    // Leaves status set and the coordinates unchanged.
                    return
                }
                // ddmm.mmmm splits at the hundreds: 2232.1234 gives 22 + 32.1234 / 60 = 22.53539
                // degrees.
                item.latitude =
                    (item.latitude / 100).toInt() + (item.latitude - (item.latitude / 100).toInt() * 100) / 60
                item.longitude =
                    (item.longitude / 100).toInt() + (item.longitude - (item.longitude / 100).toInt() * 100) / 60

                // Any letter other than "N", including an empty field, makes the latitude
                // negative; the same holds for "E" and longitude.
                if (rmcArray[4] != "N") {
                    item.latitude = -item.latitude
                }
                if (rmcArray[6] != "E") {
                    item.longitude = -item.longitude
                }
                try {
                    // Example: 10 knots gives 18.52 km/h; a bad value keeps the earlier speed.
                    item.speed = rmcArray[7].toFloat() * 1.852f
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // A non-numeric angle gives -1, as an empty one does.
                item.angle = if (!rmcArray[8].isEmpty()) rmcArray[8].toFloatOrNull() ?: -1f else -1f
            }
        }
    }
}

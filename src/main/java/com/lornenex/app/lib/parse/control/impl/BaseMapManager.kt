package com.lornenex.app.lib.parse.control.impl

import android.os.Bundle
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.parse.control.entity.DrivingInfo
import com.lornenex.app.lib.parse.control.entity.VideoParseStateInfo
import com.lornenex.app.lib.parse.control.entity.VideoTrackInfo
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/**
 * 抽象地图管理基类。
 * 
 * 负责视频文件解析、轨迹数据管理和回放控制的核心逻辑。
 * 驾驶信息的构建与回放的启动由子类实现。
 * 
 * @param builder 网络构建器配置
 */
abstract class BaseMapManager<T>(
    /**
     * 网络构建器
     */
    val builder: AbNetDelegate.Builder
) : DrivingInfoController, AbNetDelegate(builder) {

    companion object {
        /**
         * 日志标签
         */
        const val TAG = "BaseMapManager"
    }

    /**
     * 视频解析状态记录 DAO
     */
    val stateDao: VideoParseStateDao by lazy { 
        VideoParseStateDaoImpl(builder) 
    }

    /**
     * 视频轨迹解析器
     */
    private val parser: YQVideoParser by lazy {
        YQVideoParser(mContext)
    }

    /**
     * 轨迹数据 DAO
     */
    private val trackStore: VideoTrackDao by lazy {
        VideoTrackDaoImpl(builder)
    }

    /**
     * 当前缓存的轨迹列表
     */
    val trackList: MutableList<T> = ArrayList()

    /**
     * 轨迹颜色资源
     */
    var trackColorRes: Int = 0

    /**
     * 移动图标资源
     */
    var markerIconRes = -1

    /**
     * 回放完成标志
     */
    var isFinished = false

    /**
     * 回放位置通道
     */
    var positionChannel: Channel<Int>? = null

    /**
     * 外部设置的 Bundle
     */
    var savedState: Bundle? = null

    /**
     * 是否正在播放
     */
    private var playing = false

    /**
     * 加载轨迹数据。
     * 
     * 从数据库中根据视频ID加载已保存的轨迹列表。
     * 
     * @param videoId 视频ID
     * @return 轨迹列表
     */
    private fun loadTracks(videoId: Long): List<VideoTrackInfo> = trackStore.findTracksByVideoId(videoId)

    /**
     * 子类实现的回放启动逻辑。
     */
    abstract fun startPlayback()

    /**
     * 构建驾驶信息流。
     * 
     * 子类根据具体场景构建不同数据源的驾驶信息流。
     * 
     * @param fileInfo 文件信息
     * @param trackList 轨迹列表
     * @return 可观察的驾驶信息流
     */
    abstract fun buildDrivingInfo(fileInfo: FileInfo, trackList: List<VideoTrackInfo>): Observable<DrivingInfo>

    /**
     * 重置内部状态。
     */
    private fun resetState() {
        trackList.clear()
        isFinished = true
        playing = false
    }

    /**
     * 获取驾驶信息流。
     */
    fun observeDrivingInfo(): Observable<DrivingInfo> {
        // Emits exactly one DrivingInfo built with null and then completes; if that fails and the
        // subscriber has already disposed, the error goes to reportLog instead of the emitter.
        return createObservableOnSubscribe<DrivingInfo> { emitter ->
            try {
                emitter.onNext(DrivingInfo(null))
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    reportLog(null, e)
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * 回放轨迹到指定位置。
     * 
     * 到达末尾时结束回放并取消位置通道，否则在需要时启动回放并发送位置。
     * 
     * @param position 目标位置
     */
    override fun seekTo(position: Int) {
        // An empty trackList means nothing is loaded yet (resetState cleared it, or parsing
        // failed), so seeks are ignored.
        if (trackList.isEmpty()) {
            return
        }
        // The last index counts as the end: with 5 tracks, position 4 gives 5 >= 5 and stops
        // playback, while position 3 keeps playing.
        if (position + 1 >= trackList.size) {
            // Cancelling drops any send still waiting on the old channel; the finally block nulls
            // the field even if cancel throws, so the next seek below the end builds a fresh
            // channel.
            try {
                isFinished = true
                playing = false
                positionChannel?.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                positionChannel = null
            }

        } else {
            // Playback starts only once per run: the channel is created before startPlayback, so
            // the subclass can already receive from positionChannel when it starts.
            if (!playing) {
                isFinished = false
                playing = true
                positionChannel = Channel<Int>()
                startPlayback()
            }
            // Channel<Int>() is a rendezvous channel, so send suspends until a receiver takes the
            // value. Starting undispatched queues sends in call order, and suspension keeps the
            // caller from blocking.
            CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
                positionChannel?.send(position)
            }
        }
    }

    /**
     * 设置移动图标资源。
     * 
     * @param iconRes 图标资源
     */
    override fun setMoveIcon(iconRes: Int) {
        markerIconRes = iconRes
    }

    /**
     * 设置轨迹颜色资源。
     */
    override fun setTrackColor(colorRes: Int) {
        trackColorRes = colorRes
    }

    /**
     * 解析并返回驾驶信息流。
     * 
     * 根据文件来源（手机录制或设备下载）选择不同的解析逻辑。
     */
    override fun getDrivingInfo(fileInfo: FileInfo): Observable<DrivingInfo> {
        // Routing by source: "phone" files are parsed for tracks, "device" files get the single
        // empty DrivingInfo, and any other source goes to the subclass with no tracks only when
        // there is no local path.
        if (fileInfo.source == "phone") {
            return parseRecordedFile(fileInfo)
        } else if (fileInfo.source == "device") {
            return observeDrivingInfo()
        } else {
            if (fileInfo.localPath == null) {
                return buildDrivingInfo(fileInfo, ArrayList())
            } else {
                return observeDrivingInfo()
            }
        }
    }

    /**
     * 处理文件列表。
     * 
     * 对带本地路径的 MP4 文件清除其解析记录，然后原样发出列表。
     */
    override fun mapFiles(fileList: List<FileInfo>): Observable<List<FileInfo>> {
        return createObservableOnSubscribe<List<FileInfo>> { emitter ->
            try {
                for (fileInfo in fileList) {
                    // The suffix check ignores case, so "A.MP4" matches; each matching file loses
                    // its stored tracks and parse record, so a later parseRecordedFile call starts
                    // again from state -1.
                    if (fileInfo.name?.endsWith("mp4", true) == true && !fileInfo.localPath.isNullOrEmpty()) {
                        removeFile(fileInfo)
                    }
                }
                emitter.onNext(fileList)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    reportLog(null, e)
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * 删除文件关联的轨迹数据和解析状态记录。
     */
    override fun removeFile(fileInfo: FileInfo) {
        // With no stored record a blank VideoParseStateInfo is used; tracks are deleted only when
        // v_id is non-null, and the record only when v_name is non-null.
        val parseStateInfo = stateDao.findByName(fileInfo.name) ?: VideoParseStateInfo()
        parseStateInfo.v_id?.let { trackStore.deleteByVideoId(it) }
        parseStateInfo.v_name?.let { stateDao.deleteByName(it) }
    }

    /**
     * 解析已录制的文件。
     * 
     * 先解析视频状态并获取轨迹，然后构建驾驶信息流。
     */
    fun parseRecordedFile(fileInfo: FileInfo): Observable<DrivingInfo> {
        //解析视频
        return createObservableOnSubscribe<List<VideoTrackInfo>> { emitter ->
            try {
                // Clears the cached list, so seekTo returns at once until it is filled again.
                resetState()
                // A missing record is created and saved with state -1, taking its id from the
                // saved result so parsed tracks can be tied to it.
                var parseStateInfo = stateDao.findByName(fileInfo.name)
                if (parseStateInfo == null) {
                    parseStateInfo = VideoParseStateInfo()
                }
                if (parseStateInfo.v_name == null) {
                    parseStateInfo.v_name = fileInfo.name
                    parseStateInfo.v_path = fileInfo.localPath
                    parseStateInfo.v_parse_state = -1
                    val saved = stateDao.save(parseStateInfo)
                    parseStateInfo.v_id = saved.v_id
                }
                // 解析状态：-1 未解析，0 已解析且有轨迹，其余情况不加载轨迹
                val trackList = when (parseStateInfo.v_parse_state) {
                    -1 -> startParse(parseStateInfo)
                    // State 2 (parsing) and 1 (no track) both fall to the empty list, so neither
                    // is parsed again here.
                    0 -> loadTracks(parseStateInfo.v_id)
                    else -> ArrayList<VideoTrackInfo>()
                }
                emitter.onNext(trackList)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    reportLog(null, e)
                } else {
                    emitter.onError(e)
                }
            }
        }.concatMap {
            // The track list, possibly empty, goes to the subclass, which turns it into the
            // DrivingInfo stream.
            buildDrivingInfo(fileInfo, it)
        }
    }

    /**
     * 获取视频轨迹数据。
     * 
     * 使用 YQVideoParser 解析视频文件的轨迹信息，并保存到数据库。
     * 
     * @param parseStateInfo 视频解析状态信息
     * @return 轨迹列表
     */
    private fun startParse(parseStateInfo: VideoParseStateInfo): List<VideoTrackInfo> = runBlocking {
        // runBlocking holds the subscribing thread until parsing ends or times out; state 2 is
        // stored first, before any parser call.
        try {
            // 2：解析中
            parseStateInfo.v_parse_state = 2
            stateDao.update(parseStateInfo)
            // If parsing takes over 2 seconds, withTimeout throws. The catch below then returns an
            // empty list and stores the state as -1, so a later call parses again.
            val trackList = withTimeout(2_000) {
                var list: List<VideoTrackInfo>? = null
                // The path is lowercased before the suffix check, so ".MOV" counts; every other
                // extension goes to the TS parser.
                if (parseStateInfo.v_path.lowercase().endsWith("mp4") || parseStateInfo.v_path.lowercase().endsWith("mov")) {
                    list = parser.getCommonTracks(parseStateInfo.v_path)
                    // The second parser runs only when the first returns an empty list, not when
                    // it returns null.
                    if (list != null && list.isEmpty()) {
                        list = parser.getHisiTracks(parseStateInfo.v_path)
                    }
                } else {
                    list = parser.getTsTracks(parseStateInfo.v_path)
                }
                list?.forEach {
                    // parseRmc returns at once on an empty rmc, so it only fills coordinates for
                    // tracks that carry an RMC sentence.
                    if (!it.rmc.isNullOrEmpty() || !it.isZXS) {
                        parseRmc(it)
                    }
                }
                // Each track object is changed in place to hold the record id, and the result is a
                // new mutable list of those same objects.
                return@withTimeout list?.map {
                    it.apply { this.video_id = parseStateInfo.v_id }
                }?.toMutableList()
            }
            // Two passes fill points at 0,0: forward copies the last real point into gaps after
            // it, backward fills leading gaps from the first real point. For [0, A, 0, B] the
            // forward pass gives [0, A, A, B] and the backward pass gives [A, A, A, B].
            if (!trackList.isNullOrEmpty()) {
                var temp: VideoTrackInfo? = null
                trackList.forEach {
                    if (it.latitude == 0f && it.longitude == 0f) {
                        if (temp != null) {
                            it.latitude = temp!!.latitude
                            it.longitude = temp!!.longitude
                        }
                    } else {
                        temp = it
                    }
                }
                temp = null
                for (i in (trackList.size - 1) downTo 0) {
                    trackList[i].apply {
                        if (this.latitude == 0f && this.longitude == 0f) {
                            if (temp != null) {
                                this.latitude = temp!!.latitude
                                this.longitude = temp!!.longitude
                            }
                        } else {
                            temp = this
                        }
                    }
                }
                // If every point is still 0,0 nothing is saved and the list is emptied, so the
                // state becomes 1.
                if (trackList.isNotEmpty() && trackList.any { it.latitude != 0f || it.longitude != 0f }) {
                    trackStore.saveTracks(trackList)
                } else {
                    trackList.clear()
                }
                // 1：没有轨迹，0：已解析出轨迹
                parseStateInfo.v_parse_state = if (trackList.isEmpty()) 1 else 0
                stateDao.update(parseStateInfo)
            }
            // When the parser gave null or an empty list the block above is skipped and the stored
            // state is left at 2.
            trackList ?: ArrayList<VideoTrackInfo>()
        } catch (e: Exception) {
            e.printStackTrace()
            // On timeout or any other error the cached list is cleared and playback marked
            // finished, and the record returns to -1 so the next parseRecordedFile call parses
            // again.
            resetState()
            parseStateInfo.v_parse_state = -1
            stateDao.update(parseStateInfo)
            ArrayList<VideoTrackInfo>()
        }
    }

    /**
     * 解析 RMC 数据为 GPS 坐标和速度信息。
     * 
     * RMC（推荐最小定位信息）包含 GPS 定位相关信息，
     * 包括经纬度、速度和航向等。
     */
    private fun parseRmc(track: VideoTrackInfo) {
        if (track.rmc.isNullOrEmpty()) return
        val arr = track.rmc.split(",")
        // Fields 2 to 8 are read below, so fewer than nine fields leaves the track unchanged.
        if (arr.size < 9) return
        // An empty status field is stored as "V".
        track.status = arr[2].ifEmpty { "V" }
        try {
            // An empty latitude field reads as 0; a number that fails to parse leaves the
            // coordinates and speed unchanged and skips the heading.
            val lat = arr[3].ifEmpty { "0" }.toFloat()
            val lon = if (arr[5].isNotEmpty() && arr[5] != "E") arr[5].toFloat() else 0f
            track.latitude = lat
            track.longitude = lon
        } catch (e: NumberFormatException) {
            return
        }
        // Converts ddmm.mmmm to decimal degrees: 3150.5 gives whole degrees 31, then 50.5 minutes
        // / 60 = 0.8417, so 31.8417.
        track.latitude = (track.latitude / 100).toInt() + (track.latitude - 100 * (track.latitude / 100).toInt()) / 60
        track.longitude = (track.longitude / 100).toInt() + (track.longitude - 100 * (track.longitude / 100).toInt()) / 60
        // Any hemisphere letter other than "N" (or "E" below), including an empty field, makes the
        // value negative.
        if (arr[4] != "N") {
            track.latitude = -track.latitude
        }
        if (arr[6] != "E") {
            track.longitude = -track.longitude
        }
        try {
            // Knots to km/h: 10 knots gives 18.52; a bad value leaves speed unchanged and the
            // heading is still read.
            track.speed = arr[7].toFloat() * 1.852f
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An empty or unreadable heading is stored as -1.
        track.angle =
            if (arr[8].isEmpty()) -1f else arr[8].toFloatOrNull() ?: -1f
    }

    /**
     * 生命周期方法，在销毁时清理资源。
     */
    override fun onDestroy() {
        // close is used here rather than cancel; the finally block still nulls the field if close
        // throws, and the lines below then apply the same reset as resetState.
        try {
            positionChannel?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            positionChannel = null
        }
        trackList.clear()
        isFinished = true
        playing = false
    }
}

/*
 * Supplies a video's width and height as a one-shot Observable. It looks first in a local database
 * by file name and falls back to reading the file's metadata. The DAO is built lazily, so the
 * first subscription opens the writable database through mContext. A row that is missing or has a
 * zero width or height is read again from the file and written back, so later calls can be served
 * from the database alone.
 */
package app.device.video

import com.lornenex.app.lib.device.db.DaoMaster2
import com.lornenex.app.lib.device.db.DatabaseHelper
import com.lornenex.app.lib.device.db.VideoInfoDao
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.VideoInfo
import com.lornenex.app.lib.media.metadata.YqMediaMetadataRetriever
import com.lordenor.lib.net.AbNetDelegate

import io.reactivex.rxjava3.core.Observable

/**
 * @Description 设备视频信息数据源
 */
class VideoInfoProvider(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), VideoInfoSource {

    val videoInfoDao: VideoInfoDao by lazy { createVideoInfoDao() }

    private fun createVideoInfoDao(): VideoInfoDao {
        val db = DatabaseHelper(mContext, "lornenex.db", null).writableDatabase
        return DaoMaster2(db).newSession().videoInfoDao
    }

    override fun fetchVideoInfo(deviceFileInfo: DeviceFileInfo): Observable<VideoInfo> {
        return createObservableOnSubscribe { emitter ->
            try {
                // A missing row yields null, which sends the call down the file-reading path
                // below.
                var videoInfo =
                    videoInfoDao.queryBuilder().where(VideoInfoDao.Properties.FileName.eq(deviceFileInfo.name))
                        .unique() as VideoInfo?
                // 数据库中没有或宽高无效时,从文件中读取宽高并写入数据库
                if (videoInfo == null || videoInfo.width == 0 || videoInfo.height == 0) {
                    val retriever = YqMediaMetadataRetriever()
                    retriever.setDataSource(deviceFileInfo.absolutePath)
                    val metadata = retriever.metadata
                    val width = metadata.getInt("video_width")
                    val height = metadata.getInt("video_height")

                    // The retriever is released only after both values are copied out. An
                    // exception thrown before this line skips the release.
                    retriever.release()

                    videoInfo = VideoInfo(deviceFileInfo.name, width, height)
                    // insertOrReplace overwrites a stored row with zero dimensions instead of
                    // adding a second row for the same name.
                    videoInfoDao.insertOrReplace(videoInfo)
                }
                // Exactly one value is emitted before completion, whether it came from the
                // database or from the file.
                emitter.onNext(videoInfo)
                emitter.onComplete()
            } catch (e: Exception) {
                // When the emitter is disposed, the error is only printed and nothing more is emitted.
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    // The error reaches the subscriber only while it is still subscribed.
                    emitter.onError(e)
                }
            }
        }

    }
}

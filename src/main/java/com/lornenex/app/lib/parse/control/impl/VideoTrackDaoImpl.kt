/*
 * Stores and removes a video's track rows, keyed by video id, in the video_track_db file through a
 * lazily opened greenDAO DAO.
 */
package com.lornenex.app.lib.parse.control.impl

import com.lornenex.app.lib.parse.control.db.DaoMaster
import com.lornenex.app.lib.parse.control.db.TrackSQLiteHelper
import com.lornenex.app.lib.parse.control.db.VideoTrackInfoDao
import com.lornenex.app.lib.parse.control.entity.VideoTrackInfo
import com.lordenor.lib.net.AbNetDelegate

class VideoTrackDaoImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), VideoTrackDao {

    private val daoLazy = lazy { openDao(builder) }

    private val dao: VideoTrackInfoDao get() = daoLazy.value

    /**
     * A query failure returns an empty list, which looks the same as a video with no tracks.
     */
    override fun findTracksByVideoId(vId: Long): List<VideoTrackInfo> {
        return try {
            dao.queryBuilder()
                .where(VideoTrackInfoDao.Properties.Video_id.eq(vId))
                .list()
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    /**
     * Runs raw SQL against the table name, so renaming the entity's table means changing this
     * string too.
     */
    override fun deleteByVideoId(vId: Long) {
        val db = dao.database
        db.execSQL("DELETE FROM VIDEO_TRACK_INFO WHERE VIDEO_ID=?", arrayOf(vId))
    }

    override fun deleteAll() {
        dao.deleteAll()
    }

    /**
     * An empty list skips the write; otherwise all rows are inserted or replaced in one
     * transaction, and the same list is returned.
     */
    override fun saveTracks(trackList: List<VideoTrackInfo>): List<VideoTrackInfo> {
        if (!trackList.isEmpty()) {
            dao.insertOrReplaceInTx(trackList)
        }
        return trackList
    }

    companion object {

        fun openDao(builder: AbNetDelegate.Builder): VideoTrackInfoDao {
            val helper = TrackSQLiteHelper(builder.mContext, "video_track_db", null)
            val db = helper.writableDatabase
            return DaoMaster(db).newSession().videoTrackInfoDao
        }
    }
}

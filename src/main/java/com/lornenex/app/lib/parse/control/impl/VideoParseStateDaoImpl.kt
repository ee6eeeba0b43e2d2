/*
 * Reads and writes video parse state rows by id or by file name through a greenDAO DAO, which is
 * opened lazily from the builder's context on first use. Lookups catch query errors and return an
 * empty VideoParseStateInfo, while writes and deletes let exceptions through.
 */
package com.lornenex.app.lib.parse.control.impl

import android.database.sqlite.SQLiteDatabase
import com.lornenex.app.lib.parse.control.db.DaoMaster
import com.lornenex.app.lib.parse.control.db.TrackSQLiteHelper
import com.lornenex.app.lib.parse.control.db.VideoParseStateInfoDao
import com.lornenex.app.lib.parse.control.entity.VideoParseStateInfo
import com.lordenor.lib.net.AbNetDelegate

class VideoParseStateDaoImpl(builder: AbNetDelegate.Builder) :
    AbNetDelegate(builder), VideoParseStateDao {

    private val daoLazy = lazy { openDao(builder) }

    private val dao: VideoParseStateInfoDao get() = daoLazy.value

    /**
     * unique() throws if several rows share the id; that, like any query error, becomes an empty
     * instance.
     */
    override fun findById(vId: Long): VideoParseStateInfo {
        return try {
            dao.queryBuilder().where(VideoParseStateInfoDao.Properties.V_id.eq(vId)).unique()
        } catch (e: Exception) {
            VideoParseStateInfo()
        }
    }

    override fun update(parseStateInfo: VideoParseStateInfo): VideoParseStateInfo {
        dao.insertOrReplace(parseStateInfo)
        return parseStateInfo
    }

    /**
     * When several rows share a name, only the first one listed is returned.
     */
    override fun findByName(fileName: String?): VideoParseStateInfo {
        return try {
            dao.queryBuilder().where(VideoParseStateInfoDao.Properties.V_name.eq(fileName))
                .list().firstOrNull() ?: VideoParseStateInfo()
        } catch (e: Exception) {
            VideoParseStateInfo()
        }
    }

    override fun deleteByName(fileName: String) {
        dao.queryBuilder().where(VideoParseStateInfoDao.Properties.V_name.eq(fileName))
            .buildDelete().executeDeleteWithoutDetachingEntities()
    }

    override fun deleteAll() {
        dao.deleteAll()
    }

    /**
     * Returns the re-read row rather than the argument, so a failed lookup yields an empty
     * instance.
     */
    override fun save(parseStateInfo: VideoParseStateInfo): VideoParseStateInfo {
        dao.insertOrReplace(parseStateInfo)
        return findByName(parseStateInfo.v_name)
    }

    companion object {

        /**
         * Each call builds a new helper and connection on video_track_db, the same file
         * VideoTrackDaoImpl opens.
         */
        fun openDao(builder: AbNetDelegate.Builder): VideoParseStateInfoDao {
            val helper = TrackSQLiteHelper(builder.mContext, "video_track_db", null)
            val db: SQLiteDatabase = helper.writableDatabase
            return DaoMaster(db).newSession().videoParseStateInfoDao
        }
    }
}

/*
 * Keeps one database access point for track data, reached through the companion SingletonHolder,
 * which calls the private constructor with a Context. getDaoMaster wraps the helper's readable
 * database on first use, and getDaoSession opens one session from that master, so asking for the
 * session alone creates both.
 */
package com.lornenex.app.lib.parse.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lornenex.app.lib.parse.control.db.DaoMaster
import com.lornenex.app.lib.parse.control.db.DaoSession
import com.lornenex.app.lib.parse.control.db.TrackSQLiteHelper
import com.lordenor.lib.utils.SingletonHolder

class TrackDatabase private constructor(context: Context) {

    companion object: SingletonHolder<TrackDatabase, Context>(::TrackDatabase)

    @Volatile
    private var daoMaster: DaoMaster? = null
    @Volatile
    private var daoSession: DaoSession? = null
    private var sqliteHelper: TrackSQLiteHelper? = TrackSQLiteHelper(context, "video_track_db", null)

    val database: SQLiteDatabase?
        get() {
            return sqliteHelper?.readableDatabase
        }

    fun getDaoMaster(): DaoMaster? {
        if (daoMaster == null) {
            // Locks on the class object. The volatile fields let the unlocked outer check see a
            // value another thread has already set, and the inner check stops a second master from
            // being built.
            synchronized(TrackDatabase::class.java) {
                if (daoMaster == null) {
                    daoMaster = DaoMaster(database)
                }
            }
        }
        return daoMaster
    }

    fun getDaoSession(): DaoSession {
        if (daoSession == null) {
            synchronized(TrackDatabase::class.java) {
                if (daoSession == null) {
                    daoSession = getDaoMaster()?.newSession()
                }
            }
        }

        return daoSession!!
    }

}

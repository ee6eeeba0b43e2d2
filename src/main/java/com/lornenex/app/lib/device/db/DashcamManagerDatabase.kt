/*
 * Provides one shared Room database for file, folder and thumbnail records, built lazily on first
 * request and reused for the rest of the process. Queries may run on the main thread, a schema
 * version change drops and recreates the tables instead of migrating them, and each executed query
 * is passed to logQuery on a single background thread.
 */
package com.lornenex.app.lib.device.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.FileThumbnailInfo
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.app.lib.device.dao.FileInfoDao
import com.lornenex.app.lib.device.dao.FileThumbnailDao
import com.lornenex.app.lib.device.dao.FolderDao
import java.util.concurrent.Executors

@Database(entities = [FileInfo::class, FolderInfo::class, FileThumbnailInfo::class], version = 1)
abstract class DashcamManagerDatabase : RoomDatabase() {

    companion object {
        const val DATABASE_NAME = "device-manager.db"

        const val QUERY_LOG_TAG = "SQL_LOG_TAG"

        @Volatile
        private var INSTANCE: DashcamManagerDatabase? = null

        fun getDatabase(context: Context): DashcamManagerDatabase {
            // Double-checked locking: the unlocked read serves the common case, and the second
            // check inside synchronized stops two threads from both building a database.
            return INSTANCE ?: synchronized(this) {
                // The application context keeps the long-lived singleton from holding on to an
                // Activity.
                val applicationContext = context.applicationContext
                return INSTANCE ?: Room.databaseBuilder(
                    applicationContext,
                    DashcamManagerDatabase::class.java,
                    DATABASE_NAME,
                ).allowMainThreadQueries().fallbackToDestructiveMigration().setQueryCallback(
                    { sqlQuery: String, bindArgs: List<Any?> ->
                        logQuery(sqlQuery, bindArgs)
                    }, Executors.newSingleThreadExecutor()
                ).build().also { INSTANCE = it }
            }
        }

        private fun logQuery(sqlQuery: String, bindArgs: List<Any?>) {
            // 不输出 SQL 日志
        }

    }

    abstract val fileManagerInfoDao: FileInfoDao

    abstract val folderInfoDao: FolderDao

    abstract val fileThumbnailDao: FileThumbnailDao

}

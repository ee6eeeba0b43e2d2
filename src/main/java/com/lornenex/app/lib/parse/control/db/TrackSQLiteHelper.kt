/*
 * Opens the track database through DaoMaster's helper and, when the schema version changes, hands
 * the upgrade to MigrationHelper, which calls back into DaoMaster to drop and recreate the tables.
 */
package com.lornenex.app.lib.parse.control.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.github.yuweiguocn.library.greendao.MigrationHelper
import org.greenrobot.greendao.database.Database

class TrackSQLiteHelper(
    context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?
) : DaoMaster.OpenHelper(context, name, factory) {
    override fun onUpgrade(db: Database?, oldVersion: Int, newVersion: Int) {
        // Each DAO class listed here names a table for the migration to carry over; an entity
        // added to DaoMaster later must be added to this list as well.
        MigrationHelper.migrate(db,
            object : MigrationHelper.ReCreateAllTableListener {
                override fun onCreateAllTables(db: Database, ifNotExists: Boolean) {
                    DaoMaster.createAllTables(db, ifNotExists)
                }

                override fun onDropAllTables(db: Database, ifExists: Boolean) {
                    DaoMaster.dropAllTables(db, ifExists)
                }
            },
            AccSpeedInfoDao::class.java,
            GPSInfoDao::class.java,
            M7VideoFileDao::class.java,
            OBDInfoDao::class.java,
            PoseInfoDao::class.java,
            VideoParseStateInfoDao::class.java,
            VideoTrackInfoDao::class.java
        )
    }
}

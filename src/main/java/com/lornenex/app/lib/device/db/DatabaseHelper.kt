/*
 * Opens the greenDAO database through DaoMaster2's development helper but replaces its upgrade
 * step. On any version change, onUpgrade gives MigrationHelper the listed DAO classes together
 * with a MigrationCallback, which the helper uses to drop and recreate all tables while it carries
 * the listed tables' rows across.
 */
package com.lornenex.app.lib.device.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.greenrobot.greendao.database.Database
import com.github.yuweiguocn.library.greendao.MigrationHelper

/**
 * 每次更新表只需要在这里添加table 即可
 */
class DatabaseHelper : DaoMaster2.DevOpenHelper {
    constructor(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?) : super(
        context, name, factory
    )

    /**
     * The same migration runs whatever oldVersion and newVersion are.
     */
    override fun onUpgrade(db: Database?, oldVersion: Int, newVersion: Int) {
        MigrationHelper.migrate(
            db, MigrationCallback(),
            DvrInfoCmdInfoDao::class.java,
            DeviceInfoDao::class.java,
            DeviceFileInfoDao::class.java,
            DeviceWiFiInfoDao::class.java,
            DeviceVersionInfoDao::class.java,
            FWVersionInfoDao::class.java,
            GroupInfoDao::class.java,
            DeviceManagerInfoDao::class.java,
            UserActionInfoDao::class.java,
            FolderInfoDao::class.java,
            CertificationInfoDao::class.java,
            VideoInfoDao::class.java,
            DeviceConnectInfoDao::class.java
        )
    }
}

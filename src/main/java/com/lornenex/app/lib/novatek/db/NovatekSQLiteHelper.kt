/*
 * Opens the command database through greenDAO and handles upgrades with MigrationHelper. The
 * listener gives MigrationHelper the DaoMaster calls for dropping and recreating every table.
 */
package com.lornenex.app.lib.novatek.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.github.yuweiguocn.library.greendao.MigrationHelper
import org.greenrobot.greendao.database.Database

class NovatekSQLiteHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?) : DaoMaster.DevOpenHelper(context, name, factory) {

    override fun onUpgrade(db: Database?, oldVersion: Int, newVersion: Int) {
        // WiFiCommandDao is the only DAO class passed in. Tables are rebuilt through the listener
        // below instead of using the base helper's upgrade.
        MigrationHelper.migrate(db, object : MigrationHelper.ReCreateAllTableListener {
            override fun onCreateAllTables(db: Database, ifNotExists: Boolean) {
                DaoMaster.createAllTables(db, ifNotExists)
            }

            override fun onDropAllTables(db: Database, ifExists: Boolean) {
                DaoMaster.dropAllTables(db, ifExists)
            }

        }, WiFiCommandDao::class.java)
    }
}

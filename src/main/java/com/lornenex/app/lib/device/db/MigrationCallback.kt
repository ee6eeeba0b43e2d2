/*
 * Lets MigrationHelper rebuild the schema during an upgrade by forwarding its drop and create
 * requests, with their if-exists flags, to DaoMaster2.
 */
package com.lornenex.app.lib.device.db

import org.greenrobot.greendao.database.Database
import com.github.yuweiguocn.library.greendao.MigrationHelper

class MigrationCallback : MigrationHelper.ReCreateAllTableListener {
    override fun onCreateAllTables(db: Database, ifNotExists: Boolean) {
        DaoMaster2.createAllTables(db, ifNotExists)
    }

    override fun onDropAllTables(db: Database, ifExists: Boolean) {
        DaoMaster2.dropAllTables(db, ifExists)
    }

}

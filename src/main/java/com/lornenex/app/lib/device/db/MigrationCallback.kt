package com.lornenex.app.lib.device.db

import database.Database2
import migration.MigrationHelper

/**
 * Lets MigrationHelper create and drop all tables through DaoMaster2 while it migrates.
 */
class MigrationCallback : MigrationHelper.Listener {
    override fun onCreateAllTables(db: Database2, ifNotExists: Boolean) {
        DaoMaster2.createAllTables(db, ifNotExists)
    }

    override fun onDropAllTables(db: Database2, ifExists: Boolean) {
        DaoMaster2.dropAllTables(db, ifExists)
    }

}

package com.lornenex.app.lib.device

import com.lornenex.app.lib.device.db.FolderInfoDao
import com.lornenex.app.lib.device.internal.DaoNetDelegate
import com.lornenex.app.lib.device.module.FolderInfo
import com.lordenor.lib.net.AbNetDelegate

/**
 * Folder rows of "lornenex.db". initFolder writes the default folders: video and photo for the
 * device, ota for firmware files.
 */
open class FolderControlImpl(builder: AbNetDelegate.Builder) : DaoNetDelegate(builder) {

    val mFolderInfoDao: FolderInfoDao by lazy { mDaoSession.folderInfoDao }

    open fun initFolder() {
        try {
            // The ids 0 to 2 are fixed, so replacing on conflict keeps repeated calls the same.
            mFolderInfoDao.insertOrReplaceInTx(
                FolderInfo(0L, "", 2, "video", 0),
                FolderInfo(1L, "", 3, "photo", 0),
                FolderInfo(2L, "", 5, "ota", 2)
            )
            mFolderInfoDao.detachAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

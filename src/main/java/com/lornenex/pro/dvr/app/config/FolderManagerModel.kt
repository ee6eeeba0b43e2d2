/*
 * Rewrites the folder table on a background IO coroutine: it deletes every row, inserts three
 * fixed entries in one transaction, then clears the DAO caches. initFolder returns at once, so
 * callers may read the table before the rewrite is done.
 */
package com.lornenex.pro.dvr.app.config

import com.lornenex.app.lib.device.FolderControlImpl
import com.lornenex.app.lib.device.module.FolderInfo
import com.lordenor.lib.net.AbNetDelegate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FolderManagerModel(builder: AbNetDelegate.Builder) : FolderControlImpl(builder) {
    override fun initFolder() {
        // 重置默认文件夹配置
        GlobalScope.launch(Dispatchers.IO) {
            try {
                mFolderInfoDao.deleteAll()
                val folderInfoList = ArrayList<FolderInfo>()
                // The fixed ids 0, 1 and 2 make insertOrReplace overwrite the same rows on every
                // reset.
                folderInfoList.add(FolderInfo(0L, "", 2, "video", 0))
                folderInfoList.add(FolderInfo(1L, "", 3, "photo", 0))
                folderInfoList.add(FolderInfo(2L, "", 5, "ota", 2))
                mFolderInfoDao.insertOrReplaceInTx(folderInfoList)

                // Clearing the session and detaching cached entities makes later reads load the
                // new rows instead of stale objects.
                mDaoSession.clear()
                mFolderInfoDao.detachAll()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }
}

/*
 * Serves a two-level folder tree stored in a database reached through FolderDao. initFolderList
 * rebuilds it as roots 10 and 20, each with three child folders. getChildFolderListById renames
 * children with labels from a FolderResConfig before emitting them, so initFolderResConfig must
 * run first. The DAO is created lazily from mContext on first use.
 */
package com.lornenex.app.lib.device.impl

import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.app.lib.device.bean.FolderResConfig
import com.lornenex.app.lib.device.dao.FolderDao
import com.lornenex.app.lib.device.db.DashcamManagerDatabase
import com.lornenex.app.lib.device.impl.api.FolderApi
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable
import app.storage.MediaConstants

internal class FolderManagerImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder),
        FolderApi {

    override fun getChildFolderListById(folderId: Long): Observable<List<FolderInfo>> {
        return createObservableOnSubscribe {
            try {
                val folders = dao.getChildFolders(folderId)
                // Ids 101 and 201 get the normal-video label and 102 and 202 the lock-file label.
                // Any other id, such as 103, gets the photo label.
                folders.forEach { folderInfo ->
                    folderInfo.name = when (folderInfo.idValue) {
                        101L, 201L -> mFolderResConfig.itemNormalVideoRes
                        102L, 202L -> mFolderResConfig.itemLockFileRes
                        else -> {
                            mFolderResConfig.itemPhotoRes
                        }
                    }
                }
                it.onNext(folders)
                it.onComplete()
            } catch (e: Exception) {
                // Once the subscriber is disposed, the error is only logged instead of being sent
                // to onError.
                if (it.isDisposed()) {
                    reportLog(null, e)
                } else {
                    it.onError(e)
                }
            }
        }
    }

    override fun resolveFolder(folderInfo: FolderInfo): FolderInfo {
        // Looks up the given folder's parent, not the folder itself, and throws when no such row
        // exists.
        return dao.getFolderById(folderInfo.parentIdValue)
                ?: throw NullPointerException("not found:$folderInfo")
    }


    override fun initFolderList(): Observable<Unit> {
        return createObservableOnSubscribe {
            try {
                // Deleting every row first means repeated calls do not leave duplicate folders.
                dao.deleteAll()
                val list = mutableListOf<FolderInfo>()
                // Roots use -1 as parent and no path. Each child names its root id, 10 or 20, as
                // its second argument.
                list.add(FolderInfo(20, -1, null, 1))
                list.add(FolderInfo(10, -1, null, 2))

                list.add(FolderInfo(101, 10, MediaConstants.NORMAL_VIDEO_PATH, 1))
                list.add(FolderInfo(102, 10, MediaConstants.EVENT_VIDEO_PATH, 2))
                list.add(FolderInfo(103, 10, MediaConstants.PHOTO_IMAGE_PATH, 3))

                list.add(FolderInfo(201, 20, MediaConstants.NORMAL_VIDEO_PATH, 1))
                list.add(FolderInfo(202, 20, MediaConstants.EVENT_VIDEO_PATH, 2))
                list.add(FolderInfo(203, 20, MediaConstants.PHOTO_IMAGE_PATH, 3))
                dao.insertFolders(list)
                it.onNext(Unit)
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed()) {
                    reportLog(null, e)
                } else {
                    it.onError(e)
                }
            }
        }
    }

    override fun getFolderById(id: Long): FolderInfo {
        // Throws with the id as the message when no row matches.
        return dao.getFolderById(id) ?: throw NullPointerException(id.toString())
    }

    override fun getFolderList(): List<FolderInfo> {
        return dao.getRootFolders()
    }

    /**
     * Set only by initFolderResConfig; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFolderResConfig: FolderResConfig

    /**
     * Deferring creation means mContext is read at first DAO access, not while the object is
     * constructed.
     */
    private val daoLazy = lazy { createDao() }
    private val dao: FolderDao
        get() = daoLazy.value

    override fun getFolderResConfig(): FolderResConfig {
        return mFolderResConfig
    }

    override fun initFolderResConfig(folderResConfig: FolderResConfig) {
        this.mFolderResConfig = folderResConfig
    }

    private fun createDao(): FolderDao {
        // Throws NullPointerException if mContext is still null at first DAO access.
        return DashcamManagerDatabase.getDatabase(mContext!!).folderInfoDao
    }
}

/*
 * Reads and rewrites rows of the FILE_MANAGER_INFO table through Room, mostly filtered by source,
 * by a substring match on folderPath and by the useAction and viewType flags. The default methods
 * run several of these queries as one transaction. buildFolderFileList first clears the use and
 * selection flags on every row. It then turns the group rows of one folder into a flat list of
 * header rows, each followed by its files. The remaining transactions pair a delete or update with
 * an insert, so a half-done change is never committed.
 */
package com.lornenex.app.lib.device.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.FolderInfo

@Dao
interface FileInfoDao {
    @Insert
    fun insert(fileInfo: FileInfo)

    @Insert
    fun insertAll(fileInfos: List<FileInfo>)

    @Update
    fun update(fileInfo: FileInfo)

    @Update
    fun updateAll(models: List<FileInfo>)

    @Query("UPDATE FILE_MANAGER_INFO SET useAction=0")
    fun resetUseAction()

    @Query("UPDATE FILE_MANAGER_INFO SET useAction=0,enableSelector=0,isSelected=0")
    fun clearUseAndSelection()

    @Query("DELETE FROM FILE_MANAGER_INFO")
    fun deleteAll()


    @Query("SELECT * FROM FILE_MANAGER_INFO WHERE useAction=:useAction ORDER BY time DESC")
    fun findByUseAction(useAction: Int): List<FileInfo>

    /**
     * folderPath is matched as a substring, so "a" also matches "/xa/b", and % or _ inside it act
     * as wildcards. A null folderPath makes the pattern NULL, so no rows come back. GROUP BY
     * yields one row per distinct folderPath.
     */
    @Query("SELECT * FROM FILE_MANAGER_INFO WHERE source=:source AND folderPath LIKE '%'||:folderPath||'%' GROUP BY folderPath ORDER BY parentFolderId")
    fun findFolderGroups(source: String, folderPath: String?): List<FileInfo>

    @Query("SELECT COUNT(*) FROM FILE_MANAGER_INFO WHERE folderPath LIKE '%'||:folderPath||'%' AND source=:source")
    fun countInFolder(folderPath: String, source: String): Long?

    @Query("SELECT * FROM FILE_MANAGER_INFO WHERE viewType=2 AND useAction=2 AND localPath IS NULL ORDER BY time DESC")
    fun findUndownloaded(): List<FileInfo>

    @Query("SELECT COUNT(*) FROM FILE_MANAGER_INFO WHERE viewType=2 AND useAction=2 AND localPath IS NULL")
    fun countNotDownloaded(): Long?

    @Query("SELECT SUM(length) FROM FILE_MANAGER_INFO WHERE isSelected=1 AND viewType=2 AND localPath IS NULL")
    fun getSelectedFileSize(): Long

    /**
     * Only rows with viewType 2 and useAction 2 are found, so any other row with this id gives
     * null.
     */
    @Query("SELECT * FROM FILE_MANAGER_INFO WHERE viewType=2 AND useAction=2 AND id=:fileId")
    fun findById(fileId: String): FileInfo?

    @Query("SELECT * FROM FILE_MANAGER_INFO WHERE time BETWEEN :beginTime AND :endTime AND source=:source AND folderPath LIKE '%'||:folderPath||'%' ORDER BY time DESC")
    fun findInTimeRange(source: String, folderPath: String, beginTime: Long, endTime: Long): List<FileInfo>

    @Query("SELECT * FROM FILE_MANAGER_INFO WHERE viewType=2 AND useAction=2 AND localPath IS NOT NULL AND folderPath LIKE '%'||:folderPath||'%'")
    fun findDownloadedInFolder(folderPath: String): List<FileInfo>


    /**
     * 删除
     */
    @Query("DELETE FROM FILE_MANAGER_INFO WHERE id=:id")
    fun deleteById(id: String)

    /**
     * Only rows with useAction 1 and viewType 2 go back to 0; other rows keep their flag.
     */
    @Query("UPDATE FILE_MANAGER_INFO SET useAction=0 WHERE useAction=1 AND viewType=2")
    fun cancelDelete()

    @Query("UPDATE FILE_MANAGER_INFO SET thumbnailPath=:thumbnailPath WHERE id=:id")
    fun updateThumbnail(id: String, thumbnailPath: String?)

    /**
     * Matches by name, not id, so every device row sharing this name loses its localPath.
     */
    @Query("UPDATE FILE_MANAGER_INFO SET localPath=NULL WHERE name=:fileName AND source='device'")
    fun clearLocalPathByName(fileName: String?)

    @Query("DELETE FROM FILE_MANAGER_INFO WHERE name=:fileName AND source='phone'")
    fun deletePhoneFileByName(fileName: String?)

    @Query("SELECT * FROM FILE_MANAGER_INFO WHERE name=:fileName AND source='phone'")
    fun findPhoneFileByName(fileName: String): FileInfo?

    @Query("SELECT * FROM FILE_MANAGER_INFO WHERE source=:source AND groupName=:groupName AND folderPath LIKE '%'||:folderPath||'%' ORDER BY time DESC")
    fun findInGroup(source: String, groupName: String, folderPath: String): List<FileInfo>

    @Query("SELECT * FROM FILE_MANAGER_INFO WHERE source=:source AND folderPath LIKE '%'||:folderPath||'%' GROUP BY groupName ORDER BY time DESC")
    fun findGroupedInFolder(source: String, folderPath: String): List<FileInfo>

    /**
     * An empty string and NULL both count as having no thumbnail; at most preloadCount rows with
     * time up to endTime are returned, newest first.
     */
    @Query("SELECT * FROM FILE_MANAGER_INFO WHERE folderPath LIKE '%'||:folderPath||'%' AND time<=:endTime AND source=:source AND mediaType=:mediaType AND (thumbnailPath ='' OR thumbnailPath IS NULL) ORDER BY time DESC LIMIT :preloadCount")
    fun findPreloadWithoutThumbnail(folderPath: String, source: String, endTime: Long, mediaType: Int, preloadCount: Int): List<FileInfo>

    @Query("SELECT * FROM FILE_MANAGER_INFO WHERE source=:source AND folderPath LIKE '%'||:folderPath||'%' ORDER BY time DESC")
    fun findInFolder(source: String, folderPath: String): List<FileInfo>

    @Transaction
    fun buildFolderFileList(folderInfo: FolderInfo, source: String): List<FileInfo> {
        // Runs inside the transaction, so the flag reset and the list build commit together.
        clearUseAndSelection()
        // Throws if pathValue is null; the same path is reused for each findInGroup call below.
        val groupedFiles = findGroupedInFolder(source, folderInfo.pathValue!!)
        val files: MutableList<FileInfo> = ArrayList<FileInfo>()
        val childInfos: MutableList<FileInfo> = ArrayList<FileInfo>()
        // Header ids are consecutive from the current millisecond, e.g. t, t+1, t+2 for three
        // groups, so they differ from one another within this list.
        var count = System.currentTimeMillis()
        for (groupInfo in groupedFiles) {
            val fileInfo = FileInfo()
            fileInfo.id = count.toString()
            fileInfo.name = groupInfo.groupName
            // 分组标题
            fileInfo.viewType = 1
            fileInfo.groupName = groupInfo.groupName
            fileInfo.folderPath = groupInfo.folderPath
            childInfos.add(fileInfo)
            count++
        }
        for (currentFolder in childInfos) {
            // A grouped row with a null groupName throws here.
            val childFiles = findInGroup(source, currentFolder.groupName!!, folderInfo.pathValue!!)
            // A group with no matching files gets no header, so the list never ends in an empty
            // group.
            if (!childFiles.isEmpty()) {
                files.add(currentFolder)
                files.addAll(childFiles)
            }
        }
        // Only when no group had files is a single viewType 3 row added, carrying the folder's
        // parent id and id.
        if (files.isEmpty()) {
            val disk = FileInfo()
            disk.parentFolderId = folderInfo.parentIdValue
            disk.folderId = folderInfo.idValue
            // 空列表占位
            disk.viewType = 3
            files.add(disk)
        }
        return files
    }

    @Transaction
    fun replaceAllFiles(vararg accompanyList: MutableList<FileInfo>) {
        // The table is emptied even when no lists are passed, so a call with no arguments just
        // clears it.
        deleteAll()
        if (accompanyList.isEmpty()) {
            return
        }
        for (list in accompanyList) {
            if (list.isEmpty()) continue
            insertAll(list)
            // Each inserted list is emptied, so the caller's lists are left empty afterwards.
            list.clear()
        }
    }

    @Transaction
    fun clearLocalPathAndDeleteById(fileInfo: FileInfo) {
        clearLocalPathByName(fileInfo.name)
        deleteById(fileInfo.id)
    }

    @Transaction
    fun replaceWithPhoneCopy(fileInfo: FileInfo, newFileId: String) {
        // The device row is saved first; any phone rows with the same name are then replaced by
        // one copy under newFileId.
        update(fileInfo)
        deletePhoneFileByName(fileInfo.name)
        val phoneInfo = fileInfo.copy()
        phoneInfo.id = newFileId
        phoneInfo.source = "phone"
        insert(phoneInfo)
    }

    @Transaction
    fun renameFileId(fileInfo: FileInfo, newFileId: String) {
        // The id changes by deleting the old row and reinserting the same object, which is mutated
        // in place.
        deleteById(fileInfo.id)
        fileInfo.id = newFileId
        insert(fileInfo)
    }

}

/*
 * Room DAO over FOLDER_MANAGER_INFO. Root folders are rows whose parentId is -1. Children of a
 * parent come sorted by ascending sequence, leaving out rows whose sequence is -1. Lookup by id
 * returns null when no row matches.
 */
package com.lornenex.app.lib.device.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.lornenex.app.lib.device.bean.FolderInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface FolderDao {
   @Query("SELECT * FROM FOLDER_MANAGER_INFO WHERE parentId=-1")
   @NotNull
   List<FolderInfo> getRootFolders();

   @Query("SELECT * FROM FOLDER_MANAGER_INFO WHERE id=:folderId")
   @Nullable
   FolderInfo getFolderById(long folderId);

   @Query("SELECT * FROM FOLDER_MANAGER_INFO WHERE parentId=:parentFolderId AND sequence!=-1 ORDER BY sequence ASC")
   @NotNull
   List<FolderInfo> getChildFolders(long parentFolderId);

   @Insert
   void insertFolders(@NotNull List<FolderInfo> folderInfoList);

   @Query("DELETE FROM FOLDER_MANAGER_INFO")
   void deleteAll();
}

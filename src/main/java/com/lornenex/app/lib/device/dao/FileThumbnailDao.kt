/*
 * Reads and writes rows of FILE_THUMBNAIL_INFO through Room, looking each one up by its id. upsert
 * combines the lookup with an insert or an update in a single transaction.
 */
package com.lornenex.app.lib.device.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.lornenex.app.lib.device.bean.FileThumbnailInfo

@Dao
interface FileThumbnailDao {

    @Insert
    fun insertAll(thumbnailInfos: List<FileThumbnailInfo>)

    @Insert
    fun insert(thumbnailInfo: FileThumbnailInfo)

    @Update
    fun update(thumbnailInfo: FileThumbnailInfo)

    @Query("SELECT * FROM FILE_THUMBNAIL_INFO WHERE  id=:id")
    fun findById(id: String): FileThumbnailInfo?

    @Query("SELECT COUNT(*) FROM FILE_THUMBNAIL_INFO WHERE id=:id")
    fun countById(id: String): Long

    @Query("DELETE FROM FILE_THUMBNAIL_INFO WHERE id=:id")
    fun deleteById(id: String)

    /**
     * Existence is checked by id. The lookup and the write run in one transaction, so they
     * commit together.
     */
    @Transaction
    fun upsert(thumbnailInfo: FileThumbnailInfo) {
        val existing = findById(thumbnailInfo.id)
        // Insert runs only when no row with this id exists yet; otherwise update overwrites the
        // existing row with these values.
        if (existing == null) insert(thumbnailInfo)
        else update(thumbnailInfo)
    }
}

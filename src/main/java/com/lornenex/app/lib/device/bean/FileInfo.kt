package com.lornenex.app.lib.device.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * One file of the file manager, on the device (source "device") or on the phone (source
 * "phone"). mediaType 1 is a video and 2 a photo. viewType 1 is a group header, 2 a file and 3
 * the empty-folder placeholder. useAction marks the task a file is picked for: 1 delete,
 * 2 download, 3 save to the album.
 */
@Entity(tableName = "FILE_MANAGER_INFO")
data class FileInfo(
    @PrimaryKey
    var id: String = "",
    var name: String? = null,
    var length: Long = 0L,
    var strLength: String? = null,
    var absolutePath: String? = null,
    var dataSource: String? = null,
    var localPath: String? = null,
    var thumbnailPath: String? = null,
    var mediaType: Int = 0,
    var time: Long = 0L,
    var createTime: String = "",
    var groupName: String? = null,
    var parentFolderId: Long = 0L,
    var folderId: Long = 0L,
    var folderPath: String? = null,
    var viewType: Int = 2,
    var useAction: Int = 0,
    var isSelected: Boolean = false,
    @ColumnInfo(name = "enableSelector")
    var isEnableSelector: Boolean = false,
    var source: String = "phone",
    var status: Long? = 0L,
    var downloadedProgress: Long = 0L,
    var strDownloadedProgress: String? = null,
) : Parcelable {

    @Ignore
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString() ?: "phone",
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readLong(),
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeLong(length)
        dest.writeString(strLength)
        dest.writeString(absolutePath)
        dest.writeString(dataSource)
        dest.writeString(localPath)
        dest.writeString(thumbnailPath)
        dest.writeInt(mediaType)
        dest.writeLong(time)
        dest.writeString(createTime)
        dest.writeString(groupName)
        dest.writeLong(parentFolderId)
        dest.writeLong(folderId)
        dest.writeString(folderPath)
        dest.writeInt(viewType)
        dest.writeInt(useAction)
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeInt(if (isEnableSelector) 1 else 0)
        dest.writeString(source)
        dest.writeValue(status)
        dest.writeLong(downloadedProgress)
        dest.writeString(strDownloadedProgress)
    }

    /**
     * A file is the same file by its name, whichever side holds it and whatever its state.
     */
    override fun equals(other: Any?): Boolean = other is FileInfo && name == other.name

    override fun hashCode(): Int = name?.hashCode() ?: 0

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FileInfo> {
            override fun createFromParcel(parcel: Parcel): FileInfo = FileInfo(parcel)

            override fun newArray(size: Int): Array<FileInfo?> = arrayOfNulls(size)
        }
    }
}

package com.lornenex.app.lib.device.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * One folder of the file manager tree. Roots have parentId -1; a child with sequence -1 is never
 * listed. name is the string resource of the folder title and is not stored.
 */
@Entity(tableName = "FOLDER_MANAGER_INFO")
data class FolderInfo(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var idValue: Long,
    @ColumnInfo(name = "parentId")
    var parentIdValue: Long,
    @ColumnInfo(name = "path")
    var pathValue: String?,
    var sequence: Int,
) : Parcelable {

    @Ignore
    var name: Int = 0

    @Ignore
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt()
    ) {
        name = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(idValue)
        dest.writeLong(parentIdValue)
        dest.writeString(pathValue)
        dest.writeInt(sequence)
        dest.writeInt(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FolderInfo> {
            override fun createFromParcel(parcel: Parcel): FolderInfo = FolderInfo(parcel)

            override fun newArray(size: Int): Array<FolderInfo?> = arrayOfNulls(size)
        }
    }
}

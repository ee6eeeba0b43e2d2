/*
 * Holds one device file entry together with its local download and selection state, and moves it
 * between Android components as a Parcelable. Identity is the name alone, because equals and
 * hashCode compare only the name. getMediaType and getDownloadState work out their results from
 * name and localPath. toString and the parcel carry the stored mediaType and downloadState fields
 * instead. writeToParcel and the Parcel constructor must list the fields in the same order.
 */
package com.lornenex.app.lib.device.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;
import java.util.Objects;

public class DeviceFileInfo implements Parcelable {
    /**
     * Android finds this factory by its field name, and each copy is built through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<DeviceFileInfo> CREATOR = new Parcelable.Creator<DeviceFileInfo>() {
        public DeviceFileInfo createFromParcel(Parcel in) {
            return new DeviceFileInfo(in);
        }

        public DeviceFileInfo[] newArray(int size) {
            return new DeviceFileInfo[size];
        }
    };
    /**
     * getMediaType returns 2 or 3 from the name, whatever was stored with setMediaType, except a stored 5.
     */
    public static final int MEDIA_TYPE_AUDIO = 1;
    public static final int MEDIA_TYPE_DOCUMENT = 4;
    public static final int MEDIA_TYPE_IMAGE = 3;
    public static final int MEDIA_TYPE_NONE = 0;
    public static final int MEDIA_TYPE_OTA = 5;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private String absolutePath;
    private String createTime;
    private String dataSource;
    /**
     * The stored state is parceled and printed, but getDownloadState never reads it.
     */
    private int downloadState;
    private long downloadedProgress;
    private boolean enableSelector;
    private String folder;
    private String groupName;
    private long id;
    private boolean isInternal;
    private int isLocked;
    private boolean isSelected;
    private long length;
    private String localPath;
    /**
     * The stored value is read back only for the OTA check in getMediaType; otherwise it appears
     * only in the parcel and in toString.
     */
    private int mediaType;
    private String name;
    private String strDownloadedProgress;
    private String strLength;
    private String thumbnailPath;
    private long time;
    private int use;
    private int viewType;

    /**
     * With source retention and no members, this marker is dropped at compile time and places no
     * check on any value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
    }

    /**
     * Copies each argument in order. The downloadState passed here is stored but not returned by
     * getDownloadState, and getMediaType returns the stored mediaType only when it is 5.
     */
    public DeviceFileInfo(String name, long id, long length, String dataSource, String absolutePath, long time,
                          String createTime, String strLength, String localPath, String thumbnailPath,
                          int downloadState, int isLocked, int mediaType, long downloadedProgress, String strDownloadedProgress,
                          boolean isInternal, boolean enableSelector, boolean isSelected, String groupName,
                          int viewType, int use, String folder) {
        this.use = 0;
        this.name = name;
        this.id = id;
        this.length = length;
        this.dataSource = dataSource;
        this.absolutePath = absolutePath;
        this.time = time;
        this.createTime = createTime;
        this.strLength = strLength;
        this.localPath = localPath;
        this.thumbnailPath = thumbnailPath;
        this.downloadState = downloadState;
        this.isLocked = isLocked;
        this.mediaType = mediaType;
        this.downloadedProgress = downloadedProgress;
        this.strDownloadedProgress = strDownloadedProgress;
        this.isInternal = isInternal;
        this.enableSelector = enableSelector;
        this.isSelected = isSelected;
        this.groupName = groupName;
        this.viewType = viewType;
        this.use = use;
        this.folder = folder;
    }

    /**
     * Two entries are equal when their names match, including both being null, whatever their ids,
     * paths or states. For example, two entries named "A.MP4" with ids 1 and 2 are equal, so a
     * HashSet keeps only one of them. The getClass check means a subclass instance never equals a
     * plain DeviceFileInfo.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Objects.equals(this.name, ((DeviceFileInfo) o).name);
    }

    public String getAbsolutePath() {
        return this.absolutePath;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getDataSource() {
        return this.dataSource;
    }

    /**
     * A null localPath gives 0 and any non-null path gives 2, even an empty string. For example,
     * after setLocalPath("x") this returns 2, and setDownloadState(1) has no effect on the result.
     */
    public int getDownloadState() {
        return this.localPath == null ? 0 : 2;
    }

    public long getDownloadedProgress() {
        return this.downloadedProgress;
    }

    public boolean getEnableSelector() {
        return this.enableSelector;
    }

    public String getFolder() {
        return this.folder;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public long getId() {
        return this.id;
    }

    public boolean getIsInternal() {
        return this.isInternal;
    }

    public int getIsLocked() {
        return this.isLocked;
    }

    public boolean getIsSelected() {
        return this.isSelected;
    }

    public long getLength() {
        return this.length;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    /**
     * Derived from the name suffix. A name ending in "jpg" or "png" in any case gives
     * MEDIA_TYPE_IMAGE (3), and anything else gives MEDIA_TYPE_VIDEO (2). For example, "A.JPG"
     * gives 3 and "clip.mp4" gives 2. A null name throws NullPointerException. A stored
     * MEDIA_TYPE_OTA is kept, so firmware goes to the OTA folder.
     */
    public int getMediaType() {
        if (this.mediaType == MEDIA_TYPE_OTA) return MEDIA_TYPE_OTA;
        // Locale.ROOT makes the lowercase conversion the same on every device locale.
        Locale locale = Locale.ROOT;
        // The suffix test checks no dot. For example, "snapjpg" gives 3, and "photo.jpeg" ends in
        // "peg", not "jpg", so it gives 2.
        return (this.name.toLowerCase(locale).endsWith("jpg") || this.name.toLowerCase(locale).endsWith("png")) ? MEDIA_TYPE_IMAGE : MEDIA_TYPE_VIDEO;
    }

    public String getName() {
        return this.name;
    }

    public String getStrDownloadedProgress() {
        return this.strDownloadedProgress;
    }

    public String getStrLength() {
        return this.strLength;
    }

    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public long getTime() {
        return this.time;
    }

    public int getUse() {
        return this.use;
    }

    public int getViewType() {
        return this.viewType;
    }

    /**
     * Hashes only the name, and a null name gives 0, so entries that are equal always share a
     * hash.
     */
    public int hashCode() {
        String name = this.name;
        if (name != null) {
            return name.hashCode();
        }
        return 0;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadedProgress(long downloadedProgress) {
        this.downloadedProgress = downloadedProgress;
    }

    public void setEnableSelector(boolean enableSelector) {
        this.enableSelector = enableSelector;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsInternal(boolean isInternal) {
        this.isInternal = isInternal;
    }

    public void setIsLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * A non-null path switches getDownloadState from 0 to 2, and setting null switches it back to
     * 0.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Changing the name changes the entry's identity. An entry already stored in a HashSet, or
     * used as a HashMap key, then sits under its old hash and can no longer be found.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setStrDownloadedProgress(String strDownloadedProgress) {
        this.strDownloadedProgress = strDownloadedProgress;
    }

    public void setStrLength(String strLength) {
        this.strLength = strLength;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUse(int use) {
        this.use = use;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Prints the stored downloadState and mediaType, which can differ from what the getters of the
     * same names return.
     */
    public String toString() {
        return "DeviceFileInfo{name='" + this.name + '\'' + ", id=" + this.id + ", length=" + this.length + ", dataSource='" + this.dataSource + '\'' + ", absolutePath='" + this.absolutePath + '\'' + ", time=" + this.time + ", createTime='" + this.createTime + '\'' + ", strLength='" + this.strLength + '\'' + ", localPath='" + this.localPath + '\'' + ", thumbnailPath='" + this.thumbnailPath + '\'' + ", downloadState=" + this.downloadState + ", isLocked=" + this.isLocked + ", mediaType=" + this.mediaType + ", folder=" + this.folder + ", strDownloadedProgress='" + this.strDownloadedProgress + '\'' + ", isInternal=" + this.isInternal + ", enableSelector=" + this.enableSelector + ", isSelected=" + this.isSelected + ", groupName='" + this.groupName + '\'' + ", viewType=" + this.viewType + ", use=" + this.use + '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes 22 values, each boolean as one byte, 1 or 0. A Parcel has no field names, so this
     * order must match the Parcel constructor exactly, or every later read shifts.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.id);
        dest.writeLong(this.length);
        dest.writeString(this.dataSource);
        dest.writeString(this.absolutePath);
        dest.writeLong(this.time);
        dest.writeString(this.createTime);
        dest.writeString(this.strLength);
        dest.writeString(this.localPath);
        dest.writeString(this.thumbnailPath);
        dest.writeInt(this.downloadState);
        dest.writeInt(this.isLocked);
        dest.writeInt(this.mediaType);
        dest.writeLong(this.downloadedProgress);
        dest.writeString(this.strDownloadedProgress);
        dest.writeByte(this.isInternal ? (byte) 1 : 0);
        dest.writeByte(this.enableSelector ? (byte) 1 : 0);
        dest.writeByte(this.isSelected ? (byte) 1 : 0);
        dest.writeString(this.groupName);
        dest.writeInt(this.viewType);
        dest.writeInt(this.use);
        dest.writeString(this.folder);
    }

    /**
     * Leaves each field at its Java default, so name is null and getDownloadState returns 0 until
     * a local path is set.
     */
    public DeviceFileInfo() {
        this.use = 0;
    }

    /**
     * Reads values in writeToParcel's order, and each boolean byte counts as true when it is
     * non-zero.
     */
    public DeviceFileInfo(Parcel in) {
        this.use = 0;
        this.name = in.readString();
        this.id = in.readLong();
        this.length = in.readLong();
        this.dataSource = in.readString();
        this.absolutePath = in.readString();
        this.time = in.readLong();
        this.createTime = in.readString();
        this.strLength = in.readString();
        this.localPath = in.readString();
        this.thumbnailPath = in.readString();
        this.downloadState = in.readInt();
        this.isLocked = in.readInt();
        this.mediaType = in.readInt();
        this.downloadedProgress = in.readLong();
        this.strDownloadedProgress = in.readString();
        boolean notSelected = false;
        this.isInternal = in.readByte() != 0;
        this.enableSelector = in.readByte() != 0;
        this.isSelected = in.readByte() != 0 ? true : notSelected;
        this.groupName = in.readString();
        this.viewType = in.readInt();
        this.use = in.readInt();
        this.folder = in.readString();
    }
}

/*
 * Carries the state of a disk operation (source flag, current and target disk, target name, run
 * index, disk count, run file name and device path) and sends it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the eight fields in the same
 * order, because a Parcel is read back positionally with no field names. Every String may be null,
 * which Parcel's writeString and readString carry through unchanged.
 */
package com.lornenex.app.lib.device.module;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class DiskInfo implements Parcelable {
    private boolean hasMultiDisk;   //是否来自MULTI_DISK
    @Nullable
    private String curDisk;         //当前磁盘
    @Nullable
    private String targetDisk;      //目标磁盘
    @Nullable
    private String targetDiskName;  //目标磁盘的名字
    private int exeIndex;           //执行编号
    private int totalCount;         //总磁盘个数
    @Nullable
    private String exeFileName;     //执行文件名
    @Nullable
    private String data;            //执行文件的设备路径


    /**
     * Leaves all strings null, both ints 0 and the flag false until setters fill them.
     */
    public DiskInfo() {
    }

    @Nullable
    public String getCurDisk() {
        return curDisk;
    }

    @Nullable
    public String getExeFileName() {
        return exeFileName;
    }

    @Nullable
    public String getData() {
        return data;
    }

    public int getExeIndex() {
        return exeIndex;
    }

    @Nullable
    public String getTargetDisk() {
        return targetDisk;
    }

    @Nullable
    public String getTargetDiskName() {
        return targetDiskName;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isHasMultiDisk() {
        return hasMultiDisk;
    }

    public void setCurDisk(@Nullable String curDisk) {
        this.curDisk = curDisk;
    }

    public void setExeFileName(@Nullable String exeFileName) {
        this.exeFileName = exeFileName;
    }

    public void setData(@Nullable String data) {
        this.data = data;
    }

    public void setExeIndex(int exeIndex) {
        this.exeIndex = exeIndex;
    }

    public void setHasMultiDisk(boolean hasMultiDisk) {
        this.hasMultiDisk = hasMultiDisk;
    }

    public void setTargetDisk(@Nullable String targetDisk) {
        this.targetDisk = targetDisk;
    }

    public void setTargetDiskName(@Nullable String targetDiskName) {
        this.targetDiskName = targetDiskName;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (this.hasMultiDisk ? 1 : 0));
        dest.writeString(this.curDisk);
        dest.writeString(this.targetDisk);
        dest.writeString(this.targetDiskName);
        dest.writeInt(this.exeIndex);
        dest.writeInt(this.totalCount);
        dest.writeString(this.exeFileName);
        dest.writeString(this.data);
    }

    /**
     * Reads in exactly the write order; a new field must be added at the same position in both
     * methods or every later field shifts, for example exeIndex would receive the bytes of
     * totalCount.
     */
    public DiskInfo(Parcel in) {
        this.hasMultiDisk = in.readByte() != 0;
        this.curDisk = in.readString();
        this.targetDisk = in.readString();
        this.targetDiskName = in.readString();
        this.exeIndex = in.readInt();
        this.totalCount = in.readInt();
        this.exeFileName = in.readString();
        this.data = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances, so it must stay
     * public, static and named this way.
     */
    public static final Parcelable.Creator<DiskInfo> CREATOR = new Parcelable.Creator<DiskInfo>() {
        @Override
        public DiskInfo createFromParcel(Parcel source) {
            return new DiskInfo(source);
        }

        @Override
        public DiskInfo[] newArray(int size) {
            return new DiskInfo[size];
        }
    };
}

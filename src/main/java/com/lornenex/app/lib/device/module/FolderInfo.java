/*
 * Folder record persisted through greenDAO with DaoSession2 and FolderInfoDao, and also passed
 * between Android components as a Parcelable. Its two file lists are to-many relations loaded
 * lazily from DeviceFileInfoDao, fileList keyed by childPath and mediaTypeFileList keyed by
 * childPath plus mediaType, and each stays cached until its reset method clears it.
 * __setDaoSession must attach a session before the lazy getters or delete, refresh and update are
 * used; otherwise they throw DaoException. Parceling copies the cached lists but not the session,
 * so a rebuilt copy is detached and only has the lists that were loaded before it was written.
 */
package com.lornenex.app.lib.device.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornenex.app.lib.device.db.FolderInfoDao;
import com.lornenex.app.lib.device.db.DaoSession2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class FolderInfo implements Parcelable {
    /**
     * Values of the use field; the default for new instances is FOLDER_USE_DEVICE.
     */
    public static final int FOLDER_USE_DEVICE = 0;
    public static final int FOLDER_USE_OTA = 2;
    public static final int FOLDER_USE_APP = 3;

    /**
     * SOURCE retention means the annotation is dropped at compile time and has no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FolderUsage {

    }

    /**
     * A Long so it can be null; the parcel format records that with a presence byte.
     */
    private Long number;
    private String childPath;
    private int mediaType;
    private List<DeviceFileInfo> fileList;
    private List<DeviceFileInfo> mediaTypeFileList;
    private String parentPath;
    private int use = FOLDER_USE_DEVICE;
    /**
     * Not set by the five-argument constructor, so it stays 0 unless setTextRes or unparceling
     * fills it.
     */
    private int textRes;

    /**
     * Used to resolve relations
     */
    private transient DaoSession2 daoSession;

    /**
     * Used for active entity operations.
     */
    private transient FolderInfoDao myDao;


    /**
     * Leaves both lists null, so the first call to either list getter runs a database query.
     */
    public FolderInfo(Long number, String childPath, int mediaType, String parentPath, int use) {
        this.number = number;
        this.childPath = childPath;
        this.mediaType = mediaType;
        this.parentPath = parentPath;
        this.use = use;
    }

    public FolderInfo() {
    }

    /**
     * Mirrors writeToParcel: presence byte and optional long for number, then childPath,
     * mediaType, both lists, parentPath, use and textRes.
     */
    public FolderInfo(Parcel in) {
        if (in.readByte() == 0) {
            number=null;
        } else {
            number=in.readLong();
        }
        childPath = in.readString();
        mediaType = in.readInt();
        // If the list was null when written, Parcel reads it back as null, and the later getter
        // then throws because this copy has no session.
        fileList = in.createTypedArrayList(DeviceFileInfo.CREATOR);
        mediaTypeFileList = in.createTypedArrayList(DeviceFileInfo.CREATOR);
        parentPath = in.readString();
        use = in.readInt();
        textRes = in.readInt();
    }


    public String getChildPath() {
        return childPath;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<DeviceFileInfo> getFileList() {
        // The query runs outside the lock, so two threads may both query; the inner null check
        // keeps the first result and the second is dropped.
        if (fileList == null) {
            final DaoSession2 daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Uses the childPath value at load time; changing childPath later does not reload the
            // list until resetFileList is called.
            List<DeviceFileInfo> fileListNew = daoSession.getDeviceFileInfoDao()._queryFolderInfo_FileList(childPath);
            synchronized (this) {
                if (fileList == null) {
                    fileList = fileListNew;
                }
            }
        }
        return fileList;
    }


    public int getMediaType() {
        return mediaType;
    }


    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<DeviceFileInfo> getMediaTypeFileList() {
        if (mediaTypeFileList == null) {
            final DaoSession2 daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Keyed by both childPath and mediaType, so a change to either needs
            // resetMediaTypeFileList to take effect.
            List<DeviceFileInfo> mediaTypeFileListNew = daoSession.getDeviceFileInfoDao()._queryFolderInfo_MediaTypeFileList(childPath, mediaType);
            synchronized (this) {
                if (mediaTypeFileList == null) {
                    mediaTypeFileList = mediaTypeFileListNew;
                }
            }
        }
        return mediaTypeFileList;
    }


    public Long getNumber() {
        return number;
    }

    public String getParentPath() {
        return parentPath;
    }

    public int getTextRes() {
        return textRes;
    }

    public int getUse() {
        return use;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetFileList() {
        fileList = null;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMediaTypeFileList() {
        mediaTypeFileList = null;
    }

    public void setChildPath(String childPath) {
        this.childPath = childPath;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }


    public void setNumber(Long number) {
        this.number = number;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setTextRes(int textRes) {
        this.textRes = textRes;
    }

    public void setUse(int use) {
        this.use = use;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves out the lists and parentPath, so logging an instance never triggers a lazy query.
     */
    @Override
    public String toString() {
        return "FolderInfo{" +
                "number=" + number +
                ", childPath='" + childPath + '\'' +
                ", mediaType=" + mediaType +
                ", use=" + use +
                ", textRes=" + textRes +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (number == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(number);
        }
        dest.writeString(childPath);
        dest.writeInt(mediaType);
        // Writes the cached lists as they are without loading them; a never-loaded list goes out
        // as a null marker.
        dest.writeTypedList(fileList);
        dest.writeTypedList(mediaTypeFileList);
        dest.writeString(parentPath);
        dest.writeInt(use);
        dest.writeInt(textRes);
    }

    public static final Creator<FolderInfo> CREATOR = new Creator<FolderInfo>() {
        @Override
        public FolderInfo createFromParcel(Parcel in) {
            return new FolderInfo(in);
        }

        @Override
        public FolderInfo[] newArray(int size) {
            return new FolderInfo[size];
        }
    };

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Each active-entity method needs myDao, which only __setDaoSession assigns.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession2 daoSession) {
        // Passing null clears both the session and myDao, detaching the entity.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFolderInfoDao() : null;
    }


}

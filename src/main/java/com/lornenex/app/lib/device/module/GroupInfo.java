package com.lornenex.app.lib.device.module;

import com.lornenex.app.lib.device.db.GroupInfoDao;
import com.lornenex.app.lib.device.db.DaoSession2;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 组信息
 */
public class GroupInfo {
    /**
     * greenDAO entity for an album group. Its two file lists load lazily from the DAO session and
     * are cached until reset.
     */
    private long timestamp;//时间戳
    private String groupName;//一个相册的名字
    private boolean isShowing;//是否要显示
    private int mediaType;//图片的类型
    private String folder;
    private List<DeviceFileInfo> fileList;
    private List<DeviceFileInfo> folderFileList;

    /**
     * Used to resolve relations
     */
    private transient DaoSession2 daoSession;

    /**
     * Used for active entity operations.
     */
    private transient GroupInfoDao myDao;

    public GroupInfo() {
    }

    /**
     * Both lists start null and load on first access, which needs an attached session.
     */
    public GroupInfo(long timestamp, String groupName, boolean isShowing, int mediaType, String folder) {
        this.timestamp = timestamp;
        this.groupName = groupName;
        this.isShowing = isShowing;
        this.mediaType = mediaType;
        this.folder = folder;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<DeviceFileInfo> getFileList() {
        if (fileList == null) {
            final DaoSession2 daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Keyed by groupName and mediaType. setGroupName or setMediaType does not reload the
            // list until resetFileList is called.
            List<DeviceFileInfo> fileListNew = daoSession.getDeviceFileInfoDao()._queryGroupInfo_FileList(groupName, mediaType);
            // Only the assignment is locked, so concurrent first calls may each run the query. The
            // first result stored wins.
            synchronized (this) {
                if (fileList == null) {
                    fileList = fileListNew;
                }
            }
        }
        return fileList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetFileList() {
        fileList = null;
    }

    public String getFolder() {
        return this.folder;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<DeviceFileInfo> getFolderFileList() {
        if (folderFileList == null) {
            final DaoSession2 daoSession = this.daoSession;
            // A detached entity throws only when the list is not yet cached.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Keyed by groupName and folder. setFolder does not reload the list until
            // resetFolderFileList is called.
            List<DeviceFileInfo> folderFileListNew = daoSession.getDeviceFileInfoDao()
                    ._queryGroupInfo_FolderFileList(groupName, folder);
            synchronized (this) {
                if (folderFileList == null) {
                    folderFileList = folderFileListNew;
                }
            }
        }
        return folderFileList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetFolderFileList() {
        folderFileList = null;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public boolean getIsShowing() {
        return this.isShowing;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Setters do not clear the cached lists. Call the matching reset method after changing a query
     * key.
     */
    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIsShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Leaves out both lists, so logging never triggers a query.
        return "GroupInfo{" +
                "timestamp=" + timestamp +
                ", groupName='" + groupName + '\'' +
                ", isShowing=" + isShowing +
                ", mediaType=" + mediaType +
                ", folder='" + folder + '\'' +
                '}';
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Requires an earlier __setDaoSession with a non-null session. Otherwise it throws
        // DaoException.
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
        // Passing null detaches the entity, clearing both the session and myDao.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGroupInfoDao() : null;
    }

}

package com.lornenex.app.lib.parse.control.entity;

import com.lornenex.app.lib.parse.control.db.AccSpeedInfoDao;
import com.lornenex.app.lib.parse.control.db.DaoSession;
import com.lornenex.app.lib.parse.control.db.GPSInfoDao;
import com.lornenex.app.lib.parse.control.db.M7VideoFileDao;
import com.lornenex.app.lib.parse.control.db.OBDInfoDao;
import com.lornenex.app.lib.parse.control.db.PoseInfoDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * M7 的录像文件存储实体
 */
public class M7VideoFile {

  /**
   * This is the key passed to every relation query below. Changing it does not refresh a list that
   * is already cached until the matching reset method is called.
   */
  private Long v_id;

  /** 本地视频文件名称 */
  private String v_name;
  /** 本地视频文件路径 */
  private String v_path;
  /** 本地视频文件解析状态 */
  private int v_parse_state = -1;
  /** 本地视频文件解析数据 */
  private List<GPSInfo> mGPSInfoList;
  /**
   * The relation lists stay null until their getter first loads them. They have no setters, so
   * they are only ever filled from a query.
   */
  private List<OBDInfo> mOBDInfoList;
  private List<PoseInfo> mPoseInfoList;
  private List<AccSpeedInfo> mAccSpeedInfoList;
  /** Used to resolve relations */
  private transient DaoSession daoSession;
  /** Used for active entity operations. */
  private transient M7VideoFileDao myDao;

  /**
   * Only the no-arg constructor keeps the default state of -1, the same value as
   * VideoParseStateInfo.PARSE_STATE_NONE. This one stores whatever state is passed, unchecked.
   */
  public M7VideoFile(Long v_id, String v_name, String v_path, int v_parse_state) {
    this.v_id = v_id;
    this.v_name = v_name;
    this.v_path = v_path;
    this.v_parse_state = v_parse_state;
  }

  public M7VideoFile() {
  }

  /**
   * called by internal mechanisms, do not call yourself.
   */
  public void __setDaoSession(DaoSession daoSession) {
    this.daoSession = daoSession;
    // A null session also clears myDao, so delete, refresh and update throw until a session is set
    // again.
    myDao = daoSession != null ? daoSession.getM7VideoFileDao() : null;
  }

  /**
   * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must
   * attached to an entity context.
   */
  public void delete() {
    if (myDao == null) {
      throw new DaoException("Entity is detached from DAO context");
    }
    myDao.delete(this);
  }

  /**
   * Loads on the first call and then returns the cached list. A detached entity throws
   * DaoException only while nothing is cached; once loaded, the list is returned even without a
   * session.
   */
  public List<AccSpeedInfo> getMAccSpeedInfoList() {
    if (mAccSpeedInfoList == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      AccSpeedInfoDao targetDao = daoSession.getAccSpeedInfoDao();
      List<AccSpeedInfo> mAccSpeedInfoListNew = targetDao._queryM7VideoFile_MAccSpeedInfoList(
          v_id);
      // The query runs outside the lock, so two threads may both query. The re-check keeps
      // whichever list was stored first and discards the other.
      synchronized (this) {
        if (mAccSpeedInfoList == null) {
          mAccSpeedInfoList = mAccSpeedInfoListNew;
        }
      }
    }
    return mAccSpeedInfoList;
  }

  /**
   * Same lazy load and caching as getMAccSpeedInfoList, keyed on v_id.
   */
  public List<GPSInfo> getMGPSInfoList() {
    if (mGPSInfoList == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      GPSInfoDao targetDao = daoSession.getGPSInfoDao();
      List<GPSInfo> mGPSInfoListNew = targetDao._queryM7VideoFile_MGPSInfoList(v_id);
      synchronized (this) {
        if (mGPSInfoList == null) {
          mGPSInfoList = mGPSInfoListNew;
        }
      }
    }
    return mGPSInfoList;
  }

  /**
   * Same lazy load and caching as getMAccSpeedInfoList, keyed on v_id.
   */
  public List<OBDInfo> getMOBDInfoList() {
    if (mOBDInfoList == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      OBDInfoDao targetDao = daoSession.getOBDInfoDao();
      List<OBDInfo> mOBDInfoListNew = targetDao._queryM7VideoFile_MOBDInfoList(v_id);
      synchronized (this) {
        if (mOBDInfoList == null) {
          mOBDInfoList = mOBDInfoListNew;
        }
      }
    }
    return mOBDInfoList;
  }

  /**
   * Same lazy load and caching as getMAccSpeedInfoList, keyed on v_id.
   */
  public List<PoseInfo> getMPoseInfoList() {
    if (mPoseInfoList == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      PoseInfoDao targetDao = daoSession.getPoseInfoDao();
      List<PoseInfo> mPoseInfoListNew = targetDao._queryM7VideoFile_MPoseInfoList(v_id);
      synchronized (this) {
        if (mPoseInfoList == null) {
          mPoseInfoList = mPoseInfoListNew;
        }
      }
    }
    return mPoseInfoList;
  }

  public Long getV_id() {
    return this.v_id;
  }

  public String getV_name() {
    return this.v_name;
  }

  public int getV_parse_state() {
    return this.v_parse_state;
  }

  public String getV_path() {
    return this.v_path;
  }

  /**
   * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must
   * attached to an entity context.
   */
  public void refresh() {
    if (myDao == null) {
      throw new DaoException("Entity is detached from DAO context");
    }
    myDao.refresh(this);
  }

  /**
   * Resets a to-many relationship, making the next get call to query for a fresh result.
   */
  public synchronized void resetMAccSpeedInfoList() {
    // After a reset, the next getter call needs an attached session, or it throws.
    mAccSpeedInfoList = null;
  }

  /**
   * Resets a to-many relationship, making the next get call to query for a fresh result.
   */
  public synchronized void resetMGPSInfoList() {
    mGPSInfoList = null;
  }

  /**
   * Resets a to-many relationship, making the next get call to query for a fresh result.
   */
  public synchronized void resetMOBDInfoList() {
    mOBDInfoList = null;
  }

  /**
   * Resets a to-many relationship, making the next get call to query for a fresh result.
   */
  public synchronized void resetMPoseInfoList() {
    mPoseInfoList = null;
  }

  public void setV_id(Long v_id) {
    this.v_id = v_id;
  }

  public void setV_name(String v_name) {
    this.v_name = v_name;
  }

  public void setV_parse_state(int v_parse_state) {
    this.v_parse_state = v_parse_state;
  }

  public void setV_path(String v_path) {
    this.v_path = v_path;
  }

  /**
   * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must
   * attached to an entity context.
   */
  public void update() {
    if (myDao == null) {
      throw new DaoException("Entity is detached from DAO context");
    }
    myDao.update(this);
  }
}

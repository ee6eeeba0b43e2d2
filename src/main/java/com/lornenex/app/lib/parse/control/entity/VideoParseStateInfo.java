package com.lornenex.app.lib.parse.control.entity;

import com.lornenex.app.lib.parse.control.db.DaoSession;
import com.lornenex.app.lib.parse.control.db.VideoParseStateInfoDao;
import com.lornenex.app.lib.parse.control.db.VideoTrackInfoDao;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * HDV::M7 录像文件解析实体bean
 */
public class VideoParseStateInfo {
  /**
   * NONE is the default for a new bean. No transitions between these states are enforced in this
   * class.
   */
  public static final int PARSE_STATE_NONE = -1;
  public static final int PARSE_STATE_OK = 0;
  public static final int PARSE_STATE_ERROR = 1;
  public static final int PARSE_STATE_READY = 2;

  /**
   * VideoTrackInfo rows are fetched by passing this value to the track query, so it must be set
   * before the first getMVideoTrackInfoList call.
   */
  private Long v_id;
  // 本地视频文件名称
  private String v_name;
  // 本地视频文件路径
  private String v_path;
  // 本地视频文件解析状态
  @ParseState
  private int v_parse_state = PARSE_STATE_NONE;
  // 本地视频文件解析数据
  private List<VideoTrackInfo> mVideoTrackInfoList;
  /** Used to resolve relations */
  private transient DaoSession daoSession;
  /** Used for active entity operations. */
  private transient VideoParseStateInfoDao myDao;

  /**
   * This constructor replaces the PARSE_STATE_NONE default with the given state, without checking
   * it against the constants.
   */
  public VideoParseStateInfo(Long v_id, String v_name, String v_path,
      int v_parse_state) {
    this.v_id = v_id;
    this.v_name = v_name;
    this.v_path = v_path;
    this.v_parse_state = v_parse_state;
  }

  public VideoParseStateInfo() {
  }

  /** called by internal mechanisms, do not call yourself. */
  public void __setDaoSession(DaoSession daoSession) {
    this.daoSession = daoSession;
    // A null session leaves myDao null, which makes delete, refresh and update throw DaoException.
    myDao = daoSession != null ? daoSession.getVideoParseStateInfoDao() : null;
  }

  /**
   * Convenient call for
   * {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must
   * attached to an entity context.
   */
  public void delete() {
    if (myDao == null) {
      throw new DaoException("Entity is detached from DAO context");
    }
    myDao.delete(this);
  }

  /**
   * Loads on the first call and caches the result. A detached entity throws DaoException only
   * while nothing is cached.
   */
  public List<VideoTrackInfo> getMVideoTrackInfoList() {
    if (mVideoTrackInfoList == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      VideoTrackInfoDao targetDao = daoSession.getVideoTrackInfoDao();
      List<VideoTrackInfo> mVideoTrackInfoListNew = targetDao
          ._queryVideoParseStateInfo_MVideoTrackInfoList(v_id);
      // The query runs outside the lock, so concurrent callers may query twice. Only the first
      // stored list is kept.
      synchronized (this) {
        if (mVideoTrackInfoList == null) {
          mVideoTrackInfoList = mVideoTrackInfoListNew;
        }
      }
    }
    return mVideoTrackInfoList;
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
   * Convenient call for
   * {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must
   * attached to an entity context.
   */
  public void refresh() {
    if (myDao == null) {
      throw new DaoException("Entity is detached from DAO context");
    }
    myDao.refresh(this);
  }

  /**
   * Resets a to-many relationship, making the next get call to query for a fresh
   * result.
   */
  public synchronized void resetMVideoTrackInfoList() {
    // The next get queries again, which throws if the entity is detached by then.
    mVideoTrackInfoList = null;
  }

  public void setV_id(Long v_id) {
    this.v_id = v_id;
  }

  public void setV_name(String v_name) {
    this.v_name = v_name;
  }

  /**
   * Any int is accepted here, not only the PARSE_STATE constants.
   */
  public void setV_parse_state(int v_parse_state) {
    this.v_parse_state = v_parse_state;
  }

  public void setV_path(String v_path) {
    this.v_path = v_path;
  }

  /**
   * Convenient call for
   * {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must
   * attached to an entity context.
   */
  public void update() {
    if (myDao == null) {
      throw new DaoException("Entity is detached from DAO context");
    }
    myDao.update(this);
  }

  /**
   * This annotation has SOURCE retention and no value list. It is dropped at compile time and
   * restricts nothing at runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ParseState {
  }

}

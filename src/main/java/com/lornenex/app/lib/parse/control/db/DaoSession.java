package com.lornenex.app.lib.parse.control.db;

import com.lornenex.app.lib.parse.control.entity.AccSpeedInfo;
import com.lornenex.app.lib.parse.control.entity.GPSInfo;
import com.lornenex.app.lib.parse.control.entity.M7VideoFile;
import com.lornenex.app.lib.parse.control.entity.OBDInfo;
import com.lornenex.app.lib.parse.control.entity.PoseInfo;
import com.lornenex.app.lib.parse.control.entity.VideoParseStateInfo;
import com.lornenex.app.lib.parse.control.entity.VideoTrackInfo;

import db.d_2;

import eb.a_2;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;

/**
 * Holds one DAO per entity. Each DAO is built from a config taken from the DaoMaster's map by DAO
 * class.
 */
public class DaoSession extends AbstractDaoSession {

    private final a_2 accSpeedInfoDaoConfig;
    private final a_2 gPSInfoDaoConfig;
    private final a_2 m7VideoFileDaoConfig;
    private final a_2 oBDInfoDaoConfig;
    private final a_2 poseInfoDaoConfig;
    private final a_2 videoParseStateInfoDaoConfig;
    private final a_2 videoTrackInfoDaoConfig;

    private final AccSpeedInfoDao accSpeedInfoDao;
    private final GPSInfoDao gPSInfoDao;
    private final M7VideoFileDao m7VideoFileDao;
    private final OBDInfoDao oBDInfoDao;
    private final PoseInfoDao poseInfoDao;
    private final VideoParseStateInfoDao videoParseStateInfoDao;
    private final VideoTrackInfoDao videoTrackInfoDao;

    public DaoSession(cb.a_2 db, d_2 type, Map<Class<? extends AbstractDao<?, ?>>, a_2>
            daoConfigMap) {
        super(db);

        // d(type) is applied to the clone() result and not to the map entry, which the DaoMaster
        // passes to every new session.
        accSpeedInfoDaoConfig = daoConfigMap.get(AccSpeedInfoDao.class).clone();
        accSpeedInfoDaoConfig.d(type);

        gPSInfoDaoConfig = daoConfigMap.get(GPSInfoDao.class).clone();
        gPSInfoDaoConfig.d(type);

        m7VideoFileDaoConfig = daoConfigMap.get(M7VideoFileDao.class).clone();
        m7VideoFileDaoConfig.d(type);

        oBDInfoDaoConfig = daoConfigMap.get(OBDInfoDao.class).clone();
        oBDInfoDaoConfig.d(type);

        poseInfoDaoConfig = daoConfigMap.get(PoseInfoDao.class).clone();
        poseInfoDaoConfig.d(type);

        videoParseStateInfoDaoConfig = daoConfigMap.get(VideoParseStateInfoDao.class).clone();
        videoParseStateInfoDaoConfig.d(type);

        videoTrackInfoDaoConfig = daoConfigMap.get(VideoTrackInfoDao.class).clone();
        videoTrackInfoDaoConfig.d(type);

        // DAOs are built only after all configs are set, and each gets this session.
        accSpeedInfoDao = new AccSpeedInfoDao(accSpeedInfoDaoConfig, this);
        gPSInfoDao = new GPSInfoDao(gPSInfoDaoConfig, this);
        m7VideoFileDao = new M7VideoFileDao(m7VideoFileDaoConfig, this);
        oBDInfoDao = new OBDInfoDao(oBDInfoDaoConfig, this);
        poseInfoDao = new PoseInfoDao(poseInfoDaoConfig, this);
        videoParseStateInfoDao = new VideoParseStateInfoDao(videoParseStateInfoDaoConfig, this);
        videoTrackInfoDao = new VideoTrackInfoDao(videoTrackInfoDaoConfig, this);

        // Maps each entity class to its DAO, so session-level calls on an entity find the right
        // DAO.
        registerDao(AccSpeedInfo.class, accSpeedInfoDao);
        registerDao(GPSInfo.class, gPSInfoDao);
        registerDao(M7VideoFile.class, m7VideoFileDao);
        registerDao(OBDInfo.class, oBDInfoDao);
        registerDao(PoseInfo.class, poseInfoDao);
        registerDao(VideoParseStateInfo.class, videoParseStateInfoDao);
        registerDao(VideoTrackInfo.class, videoTrackInfoDao);
    }
    
    /**
     * Calls a() on every config; a DAO added to this session needs its own line here.
     */
    public void clear() {
        accSpeedInfoDaoConfig.a();
        gPSInfoDaoConfig.a();
        m7VideoFileDaoConfig.a();
        oBDInfoDaoConfig.a();
        poseInfoDaoConfig.a();
        videoParseStateInfoDaoConfig.a();
        videoTrackInfoDaoConfig.a();
    }

    public AccSpeedInfoDao getAccSpeedInfoDao() {
        return accSpeedInfoDao;
    }

    public GPSInfoDao getGPSInfoDao() {
        return gPSInfoDao;
    }

    public M7VideoFileDao getM7VideoFileDao() {
        return m7VideoFileDao;
    }

    public OBDInfoDao getOBDInfoDao() {
        return oBDInfoDao;
    }

    public PoseInfoDao getPoseInfoDao() {
        return poseInfoDao;
    }

    public VideoParseStateInfoDao getVideoParseStateInfoDao() {
        return videoParseStateInfoDao;
    }

    public VideoTrackInfoDao getVideoTrackInfoDao() {
        return videoTrackInfoDao;
    }

}

/*
 * Holds one DAO per entity type, each built from a private copy of the config that DaoMaster
 * registered. The constructor clones each config, sets its identity scope, creates the DAO with
 * that config and this session, then registers the DAO under its entity class. Generic session
 * calls that take an entity then reach the right DAO. clear() empties every identity scope so
 * later loads read fresh objects from the database. The getters hand out the same DAO instances
 * for the life of the session.
 */
package com.lornenex.app.lib.parse.control.db;

import com.lornenex.app.lib.parse.control.entity.AccSpeedInfo;
import com.lornenex.app.lib.parse.control.entity.GPSInfo;
import com.lornenex.app.lib.parse.control.entity.M7VideoFile;
import com.lornenex.app.lib.parse.control.entity.OBDInfo;
import com.lornenex.app.lib.parse.control.entity.PoseInfo;
import com.lornenex.app.lib.parse.control.entity.VideoParseStateInfo;
import com.lornenex.app.lib.parse.control.entity.VideoTrackInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * These clones belong to this session alone; their identity scopes are what clear() empties.
     */
    private final DaoConfig accSpeedInfoDaoConfig;
    private final DaoConfig gPSInfoDaoConfig;
    private final DaoConfig m7VideoFileDaoConfig;
    private final DaoConfig oBDInfoDaoConfig;
    private final DaoConfig poseInfoDaoConfig;
    private final DaoConfig videoParseStateInfoDaoConfig;
    private final DaoConfig videoTrackInfoDaoConfig;

    /**
     * Each is built once in the constructor and shares this session's database.
     */
    private final AccSpeedInfoDao accSpeedInfoDao;
    private final GPSInfoDao gPSInfoDao;
    private final M7VideoFileDao m7VideoFileDao;
    private final OBDInfoDao oBDInfoDao;
    private final PoseInfoDao poseInfoDao;
    private final VideoParseStateInfoDao videoParseStateInfoDao;
    private final VideoTrackInfoDao videoTrackInfoDao;

    /**
     * daoConfigMap must hold an entry for all seven DAO classes, as DaoMaster's constructor
     * registers them.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // initIdentityScope(type) is applied to the clone() result and not to the map entry, which the DaoMaster
        // passes to every new session.
        accSpeedInfoDaoConfig = daoConfigMap.get(AccSpeedInfoDao.class).clone();
        // The type decides caching: Session keeps loaded entities by key until clear(), while None
        // keeps no cache.
        accSpeedInfoDaoConfig.initIdentityScope(type);

        gPSInfoDaoConfig = daoConfigMap.get(GPSInfoDao.class).clone();
        gPSInfoDaoConfig.initIdentityScope(type);

        m7VideoFileDaoConfig = daoConfigMap.get(M7VideoFileDao.class).clone();
        m7VideoFileDaoConfig.initIdentityScope(type);

        oBDInfoDaoConfig = daoConfigMap.get(OBDInfoDao.class).clone();
        oBDInfoDaoConfig.initIdentityScope(type);

        poseInfoDaoConfig = daoConfigMap.get(PoseInfoDao.class).clone();
        poseInfoDaoConfig.initIdentityScope(type);

        videoParseStateInfoDaoConfig = daoConfigMap.get(VideoParseStateInfoDao.class).clone();
        videoParseStateInfoDaoConfig.initIdentityScope(type);

        videoTrackInfoDaoConfig = daoConfigMap.get(VideoTrackInfoDao.class).clone();
        videoTrackInfoDaoConfig.initIdentityScope(type);

        // Passing this session ties each DAO to the session that owns it.
        accSpeedInfoDao = new AccSpeedInfoDao(accSpeedInfoDaoConfig, this);
        gPSInfoDao = new GPSInfoDao(gPSInfoDaoConfig, this);
        m7VideoFileDao = new M7VideoFileDao(m7VideoFileDaoConfig, this);
        oBDInfoDao = new OBDInfoDao(oBDInfoDaoConfig, this);
        poseInfoDao = new PoseInfoDao(poseInfoDaoConfig, this);
        videoParseStateInfoDao = new VideoParseStateInfoDao(videoParseStateInfoDaoConfig, this);
        videoTrackInfoDao = new VideoTrackInfoDao(videoTrackInfoDaoConfig, this);

        // Maps each entity class to its DAO; the session's generic methods for an entity class
        // with no entry here fail instead of reaching a DAO.
        registerDao(AccSpeedInfo.class, accSpeedInfoDao);
        registerDao(GPSInfo.class, gPSInfoDao);
        registerDao(M7VideoFile.class, m7VideoFileDao);
        registerDao(OBDInfo.class, oBDInfoDao);
        registerDao(PoseInfo.class, poseInfoDao);
        registerDao(VideoParseStateInfo.class, videoParseStateInfoDao);
        registerDao(VideoTrackInfo.class, videoTrackInfoDao);
    }
    
    /**
     * Clears the identity scope of every config; a DAO added to this session needs its own line here.
     */
    public void clear() {
        // After clearing, a load by key builds a new object instead of returning the cached one;
        // objects that callers already hold keep their values.
        accSpeedInfoDaoConfig.clearIdentityScope();
        gPSInfoDaoConfig.clearIdentityScope();
        m7VideoFileDaoConfig.clearIdentityScope();
        oBDInfoDaoConfig.clearIdentityScope();
        poseInfoDaoConfig.clearIdentityScope();
        videoParseStateInfoDaoConfig.clearIdentityScope();
        videoTrackInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same instance created in the constructor on every call.
     */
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

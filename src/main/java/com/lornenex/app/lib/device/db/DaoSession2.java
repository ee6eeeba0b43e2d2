/*
 * Builds one database session over the sixteen entity tables. For each table the constructor
 * copies the DaoConfig from the map it is given, gives the copy an identity scope of the requested
 * type, wraps it in a DAO bound to this session and registers that DAO under its entity class.
 * Callers reach the tables through the public fields or the matching getters, which return the
 * same DAO instances each time. A DAO and clear() share its config: clearing a config's identity
 * scope drops the entities that DAO has cached, so later loads go back to the database.
 */
package com.lornenex.app.lib.device.db;

import com.lornenex.app.lib.device.module.CertificationInfo;
import com.lornenex.app.lib.device.module.DeviceConnectInfo;
import com.lornenex.app.lib.device.module.DeviceFileInfo;
import com.lornenex.app.lib.device.module.DeviceInfo;
import com.lornenex.app.lib.device.module.DeviceManagerInfo;
import com.lornenex.app.lib.device.module.DeviceMessageInfo;
import com.lornenex.app.lib.device.module.DeviceVersionInfo;
import com.lornenex.app.lib.device.module.DeviceWiFiInfo;
import com.lornenex.app.lib.device.module.DvrInfoCmdInfo;
import com.lornenex.app.lib.device.module.FWVersionInfo;
import com.lornenex.app.lib.device.module.FilePageInfo;
import com.lornenex.app.lib.device.module.FolderInfo;
import com.lornenex.app.lib.device.module.GroupInfo;
import com.lornenex.app.lib.device.module.QueryLog;
import com.lornenex.app.lib.device.module.UserActionInfo;
import com.lornenex.app.lib.device.module.VideoInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession2 extends AbstractDaoSession {

    /**
     * One config per entity, owned by this session alone; each holds the table metadata and,
     * unless the scope type is None, the identity-scope cache its DAO reads and clear() empties.
     */
    public final DaoConfig certificationInfoConfig;
    public final DaoConfig deviceConnectInfoConfig;
    public final DaoConfig deviceFileInfoConfig;
    public final DaoConfig deviceInfoConfig;
    public final DaoConfig deviceManagerInfoConfig;
    public final DaoConfig deviceMessageInfoConfig;
    public final DaoConfig deviceVersionInfoConfig;
    public final DaoConfig deviceWiFiInfoConfig;
    public final DaoConfig dvrInfoCmdInfoConfig;
    public final DaoConfig fwVersionInfoConfig;
    public final DaoConfig filePageInfoConfig;
    public final DaoConfig folderInfoConfig;
    public final DaoConfig groupInfoConfig;
    public final DaoConfig queryLogConfig;
    public final DaoConfig userActionInfoConfig;
    public final DaoConfig videoInfoConfig;

    /**
     * Each DAO is built once in the constructor over the config of the same name and, the fields
     * being final, is never replaced.
     */
    public final CertificationInfoDao certificationInfoDao;
    public final DeviceConnectInfoDao deviceConnectInfoDao;
    public final DeviceFileInfoDao deviceFileInfoDao;
    public final DeviceInfoDao deviceInfoDao;
    public final DeviceManagerInfoDao deviceManagerInfoDao;
    public final DeviceMessageInfoDao deviceMessageInfoDao;
    public final DeviceVersionInfoDao deviceVersionInfoDao;
    public final DeviceWiFiInfoDao deviceWiFiInfoDao;
    public final DvrInfoCmdInfoDao dvrInfoCmdInfoDao;
    public final FWVersionInfoDao fwVersionInfoDao;
    public final FilePageInfoDao filePageInfoDao;
    public final FolderInfoDao folderInfoDao;
    public final GroupInfoDao groupInfoDao;
    public final QueryLogDao queryLogDao;
    public final UserActionInfoDao userActionInfoDao;
    public final VideoInfoDao videoInfoDao;

    /**
     * Every one of the sixteen DAO classes must be a key in daoConfigMap: a missing entry makes
     * get return null and the clone call throw NullPointerException, so no session is built. The
     * same scope type is applied to all sixteen configs.
     */
    public DaoSession2 (Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        // Hands the database to AbstractDaoSession for the session's own operations; Java requires
        // this call before any field below is set.
        super(db);

        // Cloning gives this session its own copy, so the identity scope set up next is neither
        // shared with other sessions built from the same map nor written into the caller's config.
        certificationInfoConfig = daoConfigMap.get(CertificationInfoDao.class).clone();
        // With IdentityScopeType.Session the DAO caches loaded entities by key, so two loads of
        // one row in this session return the same object; with None it keeps no cache.
        certificationInfoConfig.initIdentityScope(type);

        deviceConnectInfoConfig = daoConfigMap.get(DeviceConnectInfoDao.class).clone();
        deviceConnectInfoConfig.initIdentityScope(type);

        deviceFileInfoConfig = daoConfigMap.get(DeviceFileInfoDao.class).clone();
        deviceFileInfoConfig.initIdentityScope(type);

        deviceInfoConfig = daoConfigMap.get(DeviceInfoDao.class).clone();
        deviceInfoConfig.initIdentityScope(type);

        deviceManagerInfoConfig = daoConfigMap.get(DeviceManagerInfoDao.class).clone();
        deviceManagerInfoConfig.initIdentityScope(type);

        deviceMessageInfoConfig = daoConfigMap.get(DeviceMessageInfoDao.class).clone();
        deviceMessageInfoConfig.initIdentityScope(type);

        deviceVersionInfoConfig = daoConfigMap.get(DeviceVersionInfoDao.class).clone();
        deviceVersionInfoConfig.initIdentityScope(type);

        deviceWiFiInfoConfig = daoConfigMap.get(DeviceWiFiInfoDao.class).clone();
        deviceWiFiInfoConfig.initIdentityScope(type);

        dvrInfoCmdInfoConfig = daoConfigMap.get(DvrInfoCmdInfoDao.class).clone();
        dvrInfoCmdInfoConfig.initIdentityScope(type);

        fwVersionInfoConfig = daoConfigMap.get(FWVersionInfoDao.class).clone();
        fwVersionInfoConfig.initIdentityScope(type);

        filePageInfoConfig = daoConfigMap.get(FilePageInfoDao.class).clone();
        filePageInfoConfig.initIdentityScope(type);

        folderInfoConfig = daoConfigMap.get(FolderInfoDao.class).clone();
        folderInfoConfig.initIdentityScope(type);

        groupInfoConfig = daoConfigMap.get(GroupInfoDao.class).clone();
        groupInfoConfig.initIdentityScope(type);

        queryLogConfig = daoConfigMap.get(QueryLogDao.class).clone();
        queryLogConfig.initIdentityScope(type);

        userActionInfoConfig = daoConfigMap.get(UserActionInfoDao.class).clone();
        userActionInfoConfig.initIdentityScope(type);

        videoInfoConfig = daoConfigMap.get(VideoInfoDao.class).clone();
        videoInfoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its scope, since each DAO takes its
        // config when constructed; passing this binds each DAO to this session.
        certificationInfoDao = new CertificationInfoDao(certificationInfoConfig, this);
        deviceConnectInfoDao = new DeviceConnectInfoDao(deviceConnectInfoConfig, this);
        deviceFileInfoDao = new DeviceFileInfoDao(deviceFileInfoConfig, this);
        deviceInfoDao = new DeviceInfoDao(deviceInfoConfig, this);
        deviceManagerInfoDao = new DeviceManagerInfoDao(deviceManagerInfoConfig, this);
        deviceMessageInfoDao = new DeviceMessageInfoDao(deviceMessageInfoConfig, this);
        deviceVersionInfoDao = new DeviceVersionInfoDao(deviceVersionInfoConfig, this);
        deviceWiFiInfoDao = new DeviceWiFiInfoDao(deviceWiFiInfoConfig, this);
        dvrInfoCmdInfoDao = new DvrInfoCmdInfoDao(dvrInfoCmdInfoConfig, this);
        fwVersionInfoDao = new FWVersionInfoDao(fwVersionInfoConfig, this);
        filePageInfoDao = new FilePageInfoDao(filePageInfoConfig, this);
        folderInfoDao = new FolderInfoDao(folderInfoConfig, this);
        groupInfoDao = new GroupInfoDao(groupInfoConfig, this);
        queryLogDao = new QueryLogDao(queryLogConfig, this);
        userActionInfoDao = new UserActionInfoDao(userActionInfoConfig, this);
        videoInfoDao = new VideoInfoDao(videoInfoConfig, this);

        // Registration maps each entity class to its DAO so the generic AbstractDaoSession
        // methods, such as insert(entity) or load(Class, key), can find the DAO from an entity's
        // class; a class left out here cannot be used through them.
        registerDao(CertificationInfo.class, certificationInfoDao);
        registerDao(DeviceConnectInfo.class, deviceConnectInfoDao);
        registerDao(DeviceFileInfo.class, deviceFileInfoDao);
        registerDao(DeviceInfo.class, deviceInfoDao);
        registerDao(DeviceManagerInfo.class, deviceManagerInfoDao);
        registerDao(DeviceMessageInfo.class, deviceMessageInfoDao);
        registerDao(DeviceVersionInfo.class, deviceVersionInfoDao);
        registerDao(DeviceWiFiInfo.class, deviceWiFiInfoDao);
        registerDao(DvrInfoCmdInfo.class, dvrInfoCmdInfoDao);
        registerDao(FWVersionInfo.class, fwVersionInfoDao);
        registerDao(FilePageInfo.class, filePageInfoDao);
        registerDao(FolderInfo.class, folderInfoDao);
        registerDao(GroupInfo.class, groupInfoDao);
        registerDao(QueryLog.class, queryLogDao);
        registerDao(UserActionInfo.class, userActionInfoDao);
        registerDao(VideoInfo.class, videoInfoDao);
    }

    /**
     * Calls clearIdentityScope() on all sixteen configs in field order. A config added in the constructor has to be
     * added here too, or it is skipped.
     */
    public void clear() {
        // Emptying the caches leaves the database untouched; entities already handed out remain
        // usable objects, but a later load of the same key builds a new one.
        certificationInfoConfig.clearIdentityScope();
        deviceConnectInfoConfig.clearIdentityScope();
        deviceFileInfoConfig.clearIdentityScope();
        deviceInfoConfig.clearIdentityScope();
        deviceManagerInfoConfig.clearIdentityScope();
        deviceMessageInfoConfig.clearIdentityScope();
        deviceVersionInfoConfig.clearIdentityScope();
        deviceWiFiInfoConfig.clearIdentityScope();
        dvrInfoCmdInfoConfig.clearIdentityScope();
        fwVersionInfoConfig.clearIdentityScope();
        filePageInfoConfig.clearIdentityScope();
        folderInfoConfig.clearIdentityScope();
        groupInfoConfig.clearIdentityScope();
        queryLogConfig.clearIdentityScope();
        userActionInfoConfig.clearIdentityScope();
        videoInfoConfig.clearIdentityScope();
    }

    /**
     * Like the other getters, returns the instance made in the constructor, the same object as the
     * public field.
     */
    public CertificationInfoDao getCertificationInfoDao() {
        return certificationInfoDao;
    }

    public DeviceConnectInfoDao getDeviceConnectInfoDao() {
        return deviceConnectInfoDao;
    }

    public DeviceFileInfoDao getDeviceFileInfoDao() {
        return deviceFileInfoDao;
    }

    public DeviceInfoDao getDeviceInfoDao() {
        return deviceInfoDao;
    }

    public DeviceManagerInfoDao getDeviceManagerInfoDao() {
        return deviceManagerInfoDao;
    }

    public DeviceMessageInfoDao getDeviceMessageInfoDao() {
        return deviceMessageInfoDao;
    }

    public DeviceVersionInfoDao getDeviceVersionInfoDao() {
        return deviceVersionInfoDao;
    }

    public DeviceWiFiInfoDao getDeviceWiFiInfoDao() {
        return deviceWiFiInfoDao;
    }

    public DvrInfoCmdInfoDao getDvrInfoCmdInfoDao() {
        return dvrInfoCmdInfoDao;
    }

    public FWVersionInfoDao getFWVersionInfoDao() {
        return fwVersionInfoDao;
    }

    public FilePageInfoDao getFilePageInfoDao() {
        return filePageInfoDao;
    }

    public FolderInfoDao getFolderInfoDao() {
        return folderInfoDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    public QueryLogDao getQueryLogDao() {
        return queryLogDao;
    }

    public UserActionInfoDao getUserActionInfoDao() {
        return userActionInfoDao;
    }

    public VideoInfoDao getVideoInfoDao() {
        return videoInfoDao;
    }

}

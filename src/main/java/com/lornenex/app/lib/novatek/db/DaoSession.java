/*
 * Builds the WiFiCommand DAO for one session from the master's config and registers it by entity
 * class.
 */
package com.lornenex.app.lib.novatek.db;

import com.lornenex.app.lib.novatek.control.module.WiFiCommand;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig wiFiCommandDaoConfig;

    private final WiFiCommandDao wiFiCommandDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config and identity scope instead of sharing the
        // master's.
        wiFiCommandDaoConfig = daoConfigMap.get(WiFiCommandDao.class).clone();
        wiFiCommandDaoConfig.initIdentityScope(type);

        wiFiCommandDao = new WiFiCommandDao(wiFiCommandDaoConfig, this);

        // Registering by entity class lets the session's generic methods find this DAO for
        // WiFiCommand objects.
        registerDao(WiFiCommand.class, wiFiCommandDao);
    }

    public void clear() {
        // Only empties the cache of entities already loaded; rows in the database are untouched.
        wiFiCommandDaoConfig.clearIdentityScope();
    }

    public WiFiCommandDao getWiFiCommandDao() {
        return wiFiCommandDao;
    }

}

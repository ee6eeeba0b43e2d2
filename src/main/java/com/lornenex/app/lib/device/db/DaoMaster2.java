/*
 * Builds the schema of the device database and hands out DaoSession2 instances over it. The
 * constructor registers each DAO class with the library, which places its config in daoConfigMap,
 * and newSession passes that map on to DaoSession2. createAllTables and dropAllTables call each
 * DAO's static table method in the same order. The open helpers use these two methods to create a
 * fresh database or, in DevOpenHelper, to rebuild it when the version changes.
 */
package com.lornenex.app.lib.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO for "lornenex.db": knows all sixteen DAOs of DaoSession2.
 */
public class DaoMaster2 extends AbstractDaoMaster {
    /**
     * Used as the database version by the open helpers. DatabaseHelper migrates the tables when it
     * changes.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO creates its own table. A new DAO has to be added to this list, to dropAllTables
        // and to the constructor.
        CertificationInfoDao.createTable(db, ifNotExists);
        DeviceConnectInfoDao.createTable(db, ifNotExists);
        DeviceFileInfoDao.createTable(db, ifNotExists);
        DeviceInfoDao.createTable(db, ifNotExists);
        DeviceManagerInfoDao.createTable(db, ifNotExists);
        DeviceMessageInfoDao.createTable(db, ifNotExists);
        DeviceVersionInfoDao.createTable(db, ifNotExists);
        DeviceWiFiInfoDao.createTable(db, ifNotExists);
        DvrInfoCmdInfoDao.createTable(db, ifNotExists);
        FWVersionInfoDao.createTable(db, ifNotExists);
        FilePageInfoDao.createTable(db, ifNotExists);
        FolderInfoDao.createTable(db, ifNotExists);
        GroupInfoDao.createTable(db, ifNotExists);
        QueryLogDao.createTable(db, ifNotExists);
        UserActionInfoDao.createTable(db, ifNotExists);
        VideoInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // ifExists true lets the drop run on a database where some tables were never created.
        CertificationInfoDao.dropTable(db, ifExists);
        DeviceConnectInfoDao.dropTable(db, ifExists);
        DeviceFileInfoDao.dropTable(db, ifExists);
        DeviceInfoDao.dropTable(db, ifExists);
        DeviceManagerInfoDao.dropTable(db, ifExists);
        DeviceMessageInfoDao.dropTable(db, ifExists);
        DeviceVersionInfoDao.dropTable(db, ifExists);
        DeviceWiFiInfoDao.dropTable(db, ifExists);
        DvrInfoCmdInfoDao.dropTable(db, ifExists);
        FWVersionInfoDao.dropTable(db, ifExists);
        FilePageInfoDao.dropTable(db, ifExists);
        FolderInfoDao.dropTable(db, ifExists);
        GroupInfoDao.dropTable(db, ifExists);
        QueryLogDao.dropTable(db, ifExists);
        UserActionInfoDao.dropTable(db, ifExists);
        VideoInfoDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Every helper opens the database at SCHEMA_VERSION, so raising that constant is what
            // triggers onUpgrade for an older database file.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only for a new database and, in DevOpenHelper,
            // right after every table has been dropped, so no table can already exist.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row of every table is lost here; no data is carried over to the new schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster2(SQLiteDatabase db) {
        // Wraps the platform database in the library's Database type and continues in the
        // constructor below.
        this(new StandardDatabase(db));
    }

    /**
     * Every DAO class must be registered here, because DaoSession2 looks up each config by class
     * and throws if one is missing.
     */
    public DaoMaster2(Database db) {
        // The base class stores db and SCHEMA_VERSION, and the registrations below fill the
        // daoConfigMap that both newSession overloads pass on.
        super(db, SCHEMA_VERSION);
        registerDaoClass(CertificationInfoDao.class);
        registerDaoClass(DeviceConnectInfoDao.class);
        registerDaoClass(DeviceFileInfoDao.class);
        registerDaoClass(DeviceInfoDao.class);
        registerDaoClass(DeviceManagerInfoDao.class);
        registerDaoClass(DeviceMessageInfoDao.class);
        registerDaoClass(DeviceVersionInfoDao.class);
        registerDaoClass(DeviceWiFiInfoDao.class);
        registerDaoClass(DvrInfoCmdInfoDao.class);
        registerDaoClass(FWVersionInfoDao.class);
        registerDaoClass(FilePageInfoDao.class);
        registerDaoClass(FolderInfoDao.class);
        registerDaoClass(GroupInfoDao.class);
        registerDaoClass(QueryLogDao.class);
        registerDaoClass(UserActionInfoDao.class);
        registerDaoClass(VideoInfoDao.class);
    }

    @Override
    public DaoSession2 newSession() {
        // Session scope keeps one object per key for the lifetime of the session, so loading the
        // same row twice returns the same instance.
        return new DaoSession2(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession2 newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example None to get a new object on every
        // load.
        return new DaoSession2(db, type, daoConfigMap);
    }

}

/*
 * Ties seven DAO classes to one database at schema version 68. createAllTables and dropAllTables
 * call each DAO's static createTable or dropTable. The constructor registers each DAO class so the
 * base class keeps a config for it, and newSession passes those configs to a new DaoSession.
 * OpenHelper creates every table when the database is first made; DevOpenHelper, on a version
 * change, drops every table and recreates it empty, losing the stored rows. newDevSession runs
 * this whole chain in one call.
 */
package com.lornenex.app.lib.parse.control.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 68): knows all DAOs.*/
public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /**
     * Passed to the open helpers and the base class; a stored database with a different version
     * triggers an upgrade, and under DevOpenHelper that wipes all data.
     */
    public static final int SCHEMA_VERSION = 68;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AccSpeedInfoDao.createTable(db, ifNotExists);
        GPSInfoDao.createTable(db, ifNotExists);
        M7VideoFileDao.createTable(db, ifNotExists);
        OBDInfoDao.createTable(db, ifNotExists);
        PoseInfoDao.createTable(db, ifNotExists);
        VideoParseStateInfoDao.createTable(db, ifNotExists);
        VideoTrackInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AccSpeedInfoDao.dropTable(db, ifExists);
        GPSInfoDao.dropTable(db, ifExists);
        M7VideoFileDao.dropTable(db, ifExists);
        OBDInfoDao.dropTable(db, ifExists);
        PoseInfoDao.dropTable(db, ifExists);
        VideoParseStateInfoDao.dropTable(db, ifExists);
        VideoTrackInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract so each subclass decides how onUpgrade treats existing data.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only for a new database, where no table exists
            // yet.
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
            // Drops with ifExists true so the upgrade also works when some tables are missing,
            // then onCreate rebuilds them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in the Database interface that the rest of this code
        // uses.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO that DaoSession looks up must be registered here; an unregistered one makes
        // daoConfigMap.get return null there, and the clone call then fails.
        registerDaoClass(AccSpeedInfoDao.class);
        registerDaoClass(GPSInfoDao.class);
        registerDaoClass(M7VideoFileDao.class);
        registerDaoClass(OBDInfoDao.class);
        registerDaoClass(PoseInfoDao.class);
        registerDaoClass(VideoParseStateInfoDao.class);
        registerDaoClass(VideoTrackInfoDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // With the Session scope, loading the same key twice in one session returns the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    public static DaoSession newDevSession(Context context, String name) {
        // Opens a writable database, which creates the tables or, on a version change, drops and
        // recreates them.
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }
    
}

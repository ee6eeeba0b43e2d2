/*
 * Maps AccSpeedInfo objects to rows of the ACC_SPEED_INFO table. Each row has an auto-increment
 * _id key, a V_ID value and six text columns holding three speed/time groups. Writes go through
 * bindValues, which binds entity fields to statement parameters 1 to 8 in column order. Reads go
 * through readEntity, which takes cursor columns offset+0 to offset+7 in that same order. After an
 * insert, updateKeyAfterInsert copies the new row id into the entity. The column order in
 * Properties, createTable, both bindValues overloads and both readEntity overloads must stay
 * identical, because any shift puts values in the wrong field.
 */
package com.lornenex.app.lib.parse.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lornenex.app.lib.parse.control.entity.AccSpeedInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class AccSpeedInfoDao
        extends AbstractDao<AccSpeedInfo, Long> {
    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ACC_SPEED_INFO";
    /**
     * Stays null until the first call of _queryM7VideoFile_MAccSpeedInfoList builds it; after
     * that, every call reuses it.
     */
    private Query<AccSpeedInfo> m7VideoFile_MAccSpeedInfoListQuery;

    /**
     * Properties of entity AccSpeedInfo.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, which readEntity adds to its cursor
         * offset; the bind position is the ordinal plus one, since SQLite parameters are 1-based.
         * For example, Group_2_Acc_Speed has ordinal 4, is bound at 5 and is read at offset+4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property V_id = new Property(1, Long.class, "v_id", false, "V_ID");
        public final static Property Group_1_Acc_Speed = new Property(2, String.class, "Group_1_Acc_Speed", false, "GROUP_1__ACC__SPEED");
        public final static Property Group_1_Acc_Time = new Property(3, String.class, "Group_1_Acc_Time", false, "GROUP_1__ACC__TIME");
        public final static Property Group_2_Acc_Speed = new Property(4, String.class, "Group_2_Acc_Speed", false, "GROUP_2__ACC__SPEED");
        public final static Property Group_2_Acc_Time = new Property(5, String.class, "Group_2_Acc_Time", false, "GROUP_2__ACC__TIME");
        public final static Property Group_3_Acc_Speed = new Property(6, String.class, "Group_3_Acc_Speed", false, "GROUP_3__ACC__SPEED");
        public final static Property Group_3_Acc_Time = new Property(7, String.class, "Group_3_Acc_Time", false, "GROUP_3__ACC__TIME");
    }


    public AccSpeedInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession uses this constructor, so DAOs created there are tied to the session that created
     * them.
     */
    public AccSpeedInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the SQL begins "CREATE TABLE IF NOT EXISTS", so calling it on an
        // existing table does nothing instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here fixes the cursor indices that readEntity uses; _id is INTEGER
        // PRIMARY KEY AUTOINCREMENT, so SQLite assigns ever-increasing ids.
        db.execSQL("CREATE TABLE " + constraint + "\"ACC_SPEED_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"V_ID\" INTEGER," + // 1: v_id
                "\"GROUP_1__ACC__SPEED\" TEXT," + // 2: Group_1_Acc_Speed
                "\"GROUP_1__ACC__TIME\" TEXT," + // 3: Group_1_Acc_Time
                "\"GROUP_2__ACC__SPEED\" TEXT," + // 4: Group_2_Acc_Speed
                "\"GROUP_2__ACC__TIME\" TEXT," + // 5: Group_2_Acc_Time
                "\"GROUP_3__ACC__SPEED\" TEXT," + // 6: Group_3_Acc_Speed
                "\"GROUP_3__ACC__TIME\" TEXT);"); // 7: Group_3_Acc_Time
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error; DevOpenHelper relies on this when
        // it upgrades.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACC_SPEED_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AccSpeedInfo entity) {
        // A null field is skipped rather than bound, so clearing first is what makes it NULL;
        // without this, a reused statement would keep the previous entity's value at that
        // position.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, and on insert SQLite then assigns a new key to the
        // INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long v_id = entity.getV_id();
        if (v_id != null) {
            stmt.bindLong(2, v_id);
        }

        String Group_1_Acc_Speed = entity.getGroup_1_Acc_Speed();
        if (Group_1_Acc_Speed != null) {
            stmt.bindString(3, Group_1_Acc_Speed);
        }

        String Group_1_Acc_Time = entity.getGroup_1_Acc_Time();
        if (Group_1_Acc_Time != null) {
            stmt.bindString(4, Group_1_Acc_Time);
        }

        String Group_2_Acc_Speed = entity.getGroup_2_Acc_Speed();
        if (Group_2_Acc_Speed != null) {
            stmt.bindString(5, Group_2_Acc_Speed);
        }

        String Group_2_Acc_Time = entity.getGroup_2_Acc_Time();
        if (Group_2_Acc_Time != null) {
            stmt.bindString(6, Group_2_Acc_Time);
        }

        String Group_3_Acc_Speed = entity.getGroup_3_Acc_Speed();
        if (Group_3_Acc_Speed != null) {
            stmt.bindString(7, Group_3_Acc_Speed);
        }

        String Group_3_Acc_Time = entity.getGroup_3_Acc_Time();
        if (Group_3_Acc_Time != null) {
            stmt.bindString(8, Group_3_Acc_Time);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AccSpeedInfo entity) {
        // Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement;
        // the two must be changed together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long v_id = entity.getV_id();
        if (v_id != null) {
            stmt.bindLong(2, v_id);
        }

        String Group_1_Acc_Speed = entity.getGroup_1_Acc_Speed();
        if (Group_1_Acc_Speed != null) {
            stmt.bindString(3, Group_1_Acc_Speed);
        }

        String Group_1_Acc_Time = entity.getGroup_1_Acc_Time();
        if (Group_1_Acc_Time != null) {
            stmt.bindString(4, Group_1_Acc_Time);
        }

        String Group_2_Acc_Speed = entity.getGroup_2_Acc_Speed();
        if (Group_2_Acc_Speed != null) {
            stmt.bindString(5, Group_2_Acc_Speed);
        }

        String Group_2_Acc_Time = entity.getGroup_2_Acc_Time();
        if (Group_2_Acc_Time != null) {
            stmt.bindString(6, Group_2_Acc_Time);
        }

        String Group_3_Acc_Speed = entity.getGroup_3_Acc_Speed();
        if (Group_3_Acc_Speed != null) {
            stmt.bindString(7, Group_3_Acc_Speed);
        }

        String Group_3_Acc_Time = entity.getGroup_3_Acc_Time();
        if (Group_3_Acc_Time != null) {
            stmt.bindString(8, Group_3_Acc_Time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; a NULL _id yields null rather than
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AccSpeedInfo readEntity(Cursor cursor, int offset) {
        // The offset is the index of this entity's first column in the cursor row, and each value
        // is read at offset plus its ordinal. With offset 3, for example, Group_2_Acc_Time is read
        // at column 8. The isNull checks keep SQL NULL as Java null instead of 0 or an empty
        // string.
        AccSpeedInfo entity = new AccSpeedInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // v_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Group_1_Acc_Speed
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Group_1_Acc_Time
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Group_2_Acc_Speed
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Group_2_Acc_Time
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Group_3_Acc_Speed
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // Group_3_Acc_Time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AccSpeedInfo entity, int offset) {
        // Refills an existing object in place, in the same column order as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setV_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGroup_1_Acc_Speed(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroup_1_Acc_Time(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroup_2_Acc_Speed(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroup_2_Acc_Time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroup_3_Acc_Speed(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGroup_3_Acc_Time(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    public final Long updateKeyAfterInsert(AccSpeedInfo entity, long rowId) {
        // The rowId from the insert becomes the entity's id, so hasKey is true afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AccSpeedInfo entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccSpeedInfo entity) {
        // True once the entity has an id, whether the caller set it or updateKeyAfterInsert did.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true allows the base DAO to update existing rows of this table.
        return true;
    }

    /* Inner query to resolve the one-to-many association */
    public List<AccSpeedInfo> _queryM7VideoFile_MAccSpeedInfoList(Long v_id) {
        // Locks only the one-time build, so two threads cannot both create the shared query;
        // running it happens outside the lock.
        synchronized (this) {
            if (m7VideoFile_MAccSpeedInfoListQuery == null) {
                QueryBuilder<AccSpeedInfo> queryBuilder = queryBuilder();
                // placeholder value, bound to v_id on each call
                queryBuilder.where(Properties.V_id.eq(null));
                // Sorting by _id returns rows in insertion order, because AUTOINCREMENT ids only
                // grow.
                queryBuilder.orderRaw("T.'_id' ASC");
                m7VideoFile_MAccSpeedInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own Query instance, so the setParameter below
        // does not change the value other threads see.
        Query<AccSpeedInfo> query = m7VideoFile_MAccSpeedInfoListQuery.forCurrentThread();
        // Parameter 0 is the V_ID placeholder set up when the query was built.
        query.setParameter(0, v_id);
        // Runs the query and loads every matching row into the list at once.
        return query.list();
    }

}

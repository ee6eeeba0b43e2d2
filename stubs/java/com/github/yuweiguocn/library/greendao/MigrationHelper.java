// A stand-in for GreenDaoUpgradeHelper's MigrationHelper (not served by Maven Central): on a schema
// change it copies the rows of the listed DAOs' tables aside, lets the listener drop and create all
// tables, and copies the rows of the columns both versions share back.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public final class MigrationHelper {
    private static final String TAG = "MigrationHelper";
    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            tables.add(new DaoConfig(db, daoClass).tablename);
        }
        List<String> saved = new ArrayList<>();
        for (String table : tables) {
            if (tableExists(db, table)) {
                db.execSQL("DROP TABLE IF EXISTS " + quote(table + TEMP_SUFFIX));
                db.execSQL("CREATE TABLE " + quote(table + TEMP_SUFFIX) + " AS SELECT * FROM " + quote(table));
                saved.add(table);
            }
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : saved) {
            String temp = table + TEMP_SUFFIX;
            List<String> oldColumns = columnsOf(db, temp);
            List<String> columns = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for (String[] column : columnInfoOf(db, table)) {
                if (oldColumns.contains(column[0])) {
                    columns.add(quote(column[0]));
                    values.add(quote(column[0]));
                } else if ("1".equals(column[2]) && column[3] == null) {
                    // A new NOT NULL column without a default gets the type's empty value.
                    columns.add(quote(column[0]));
                    values.add(column[1].toUpperCase().contains("TEXT") ? "''" : "0");
                }
            }
            if (!columns.isEmpty()) {
                db.execSQL("INSERT INTO " + quote(table) + " (" + String.join(",", columns) + ") SELECT "
                        + String.join(",", values) + " FROM " + quote(temp));
            }
            db.execSQL("DROP TABLE " + quote(temp));
            Log.d(TAG, "migrated " + table + " " + columns);
        }
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static List<String> columnsOf(Database db, String table) {
        List<String> names = new ArrayList<>();
        for (String[] column : columnInfoOf(db, table)) {
            names.add(column[0]);
        }
        return names;
    }

    /**
     * Each entry is {name, type, notnull, default value}.
     */
    private static List<String[]> columnInfoOf(Database db, String table) {
        List<String[]> columns = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            while (cursor.moveToNext()) {
                columns.add(new String[]{
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("type")),
                        cursor.getString(cursor.getColumnIndexOrThrow("notnull")),
                        cursor.isNull(cursor.getColumnIndexOrThrow("dflt_value")) ? null
                                : cursor.getString(cursor.getColumnIndexOrThrow("dflt_value"))});
            }
        }
        return columns;
    }
}

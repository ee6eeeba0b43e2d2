/*
 * Exposes a private SharedPreferences file as a ContentProvider that stores only strings, plus
 * static helpers that read and write it through the ContentResolver. Reads go through query, which
 * returns a MatrixCursor whose column names are the requested keys. Writes go through insert or
 * update, where a null value removes the key, and delete removes a single key. Because values are
 * stored as strings, getIntValue relies on the cursor parsing them.
 */
package com.lordenor.lib.cache;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;

public class SharedPreferencesProvider extends ContentProvider {

    public static final String KEY_COLUMN = "key";
    public static final String VALUE_COLUMN = "value";
    /**
     * Set in onCreate. Every instance method reads or edits it, so none of them may run before
     * onCreate.
     */
    public SharedPreferences preferences;

    /**
     * Queries one key and reads the first column as an int. If reading throws, for example on a
     * stored "abc", the exception is swallowed and defValue is returned.
     */
    public static int getIntValue(Context context, String key, int defValue) {
        final Cursor cursor = queryPreferences(context, key);
        if (cursor.moveToNext()) {
            try {
                defValue = cursor.getInt(0);
            } catch (Exception e) {
            }
        }
        cursor.close();
        return defValue;
    }

    public static String getStringValue(Context context, String key) {
        return getStringValueOrDefault(context, key, null);
    }

    /**
     * Returns the first row's value, or defValue when no row comes back or the value is null or
     * empty, so a stored "" yields defValue. The loop returns on its first pass, so it acts as an
     * if, and the cursor is closed before each return.
     */
    public static String getStringValueOrDefault(Context context, String key, String defValue) {
        final Cursor cursor = queryPreferences(context, key);
        while (cursor.moveToNext()) {
            final String string = cursor.getString(0);
            cursor.close();
            if (!TextUtils.isEmpty(string)) {
                return string;
            } else {
                return defValue;
            }
        }
        cursor.close();
        return defValue;
    }

    /**
     * The keys become the projection, so query answers with one row holding one column per key.
     * Selection and sort order are left null.
     */
    public static Cursor queryPreferences(Context context, String... projection) {
        final String packageName = context.getPackageName();
        final ContentResolver contentResolver = context.getContentResolver();
        return contentResolver.query(Uri.parse(new StringBuilder()
                .append("content://")
                .append(packageName)
                .append(".auth.Provider/author")
                .toString())
                , projection
                , null
                , null
                , null);
    }

    /**
     * Inserting a key mapped to null makes putValues remove that key.
     */
    public static Uri buildRemoveKeyUri(Context context, String key) {
        return buildInsertKeyUri(context, key, null);
    }

    public static Uri insertValuesUri(Context context,ContentValues values){
        final String packageName = context.getPackageName();
        final ContentResolver contentResolver = context.getContentResolver();
        return contentResolver.insert(Uri.parse(new StringBuilder()
                .append("content://")
                .append(packageName)
                .append(".auth.Provider/author")
                .toString()),values);
    }

    public static Uri buildInsertKeyUri(Context context, String key, String value) {
        final ContentValues values = new ContentValues(1);
        values.put(key, value);
        return insertValuesUri(context, values);
    }

    /**
     * Builds one row whose columns are the projection names, so values must be as long as
     * projection.
     */
    public Cursor buildCursor(String[] projection, String[] values) {
        final MatrixCursor cursor = new MatrixCursor(projection, 1);
        cursor.addRow(values);
        return cursor;
    }

    /**
     * The column is named after the key. A null or empty value leaves the cursor with no rows,
     * which the static readers treat as returning the default.
     */
    public Cursor buildSingleCursor(String key, String value) {
        final MatrixCursor cursor = new MatrixCursor(new String[]{key}, 1);
        if (!TextUtils.isEmpty(value)) {
            cursor.addRow(new Object[]{value});
        }
        return cursor;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // A non-null selection is taken as the key itself, not as a SQL clause. Otherwise the key
        // comes from the "key" query parameter. Returns 1 whenever a key is given, whether or not
        // it was stored.
        String key = selection == null ? uri.getQueryParameter(KEY_COLUMN) : selection;
        if (!TextUtils.isEmpty(key)) {
            removeKey(key);
            return 1;
        }
        return 0;
    }

    public String getStringFromPreferences(String key, String defValue) {
        return preferences.getString(key, defValue);
    }


    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "";
    }

    /**
     * apply changes the in-memory map at once and writes to disk in the background.
     */
    public void removeKey(String key){
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }



    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // ContentValues take priority, and the URI's key and value parameters are read only when
        // values is null or empty. A missing value parameter removes the key.
        if (values != null && values.size() > 0) {
            putValues(values);
        } else {
            String key = uri.getQueryParameter(KEY_COLUMN);
            String value = uri.getQueryParameter(VALUE_COLUMN);
            if (!TextUtils.isEmpty(key)) {
                putKeyValue(key, value);
            }
        }
        return null;
    }

    public void putValues(ContentValues values) {
        // All entries go through one editor and one apply, so they take effect together. Empty
        // keys are skipped and null values remove their key: {a:"1", b:null} stores a and removes
        // b.
        final Iterator<String> iterator = values.keySet().iterator();
        final SharedPreferences.Editor editor = preferences.edit();
        while (iterator.hasNext()) {
            final String next = iterator.next();
            final String asString = values.getAsString(next);
            if (!TextUtils.isEmpty(next)) {
                if (null != asString) {
                    editor.putString(next, asString);
                    continue;
                }
                editor.remove(next);
            }
        }
        editor.apply();
    }

    public void putKeyValue(String key,String value) {
        final SharedPreferences.Editor editor = preferences.edit();
        if (value != null) {
            editor.putString(key,value);
        } else {
            editor.remove(key);
        }
        editor.apply();
    }

    @Override
    public boolean onCreate() {
        preferences = getContext().getSharedPreferences("auth.sp", Context.MODE_PRIVATE);
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // With a projection, each column name is a key and the single row holds its value, or null
        // if it is absent. Without one, the "key" query parameter selects a single key.
        final int length = projection == null ? 0 : projection.length;
        if (length > 0) {
            final String[] strings = new String[length];
            for (int i = 0; i < length; i++) {
                final String value = getStringFromPreferences(projection[i], null);
                strings[i] = value;
            }
            return buildCursor(projection, strings);
        } else {
            final String key = uri.getQueryParameter(KEY_COLUMN);
            final String value = !TextUtils.isEmpty(key) ? getStringFromPreferences(key, null) : null;
            return buildSingleCursor(key, value);
        }
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (values != null && values.size() > 0) {
            putValues(values);
            // Counts every supplied entry, including empty keys that putValues skipped.
            return values.size();
        } else {
            String key = uri.getQueryParameter(KEY_COLUMN);
            String value = uri.getQueryParameter(VALUE_COLUMN);
            if (!TextUtils.isEmpty(key)) {
                putKeyValue(key, value);
                return 1;
            }
            return 0;
        }
    }


}

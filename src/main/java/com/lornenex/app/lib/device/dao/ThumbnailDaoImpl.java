/*
 * Implements FileThumbnailDao on Room for FILE_THUMBNAIL_INFO rows with the columns id, fileName,
 * path, folderPath and mediaType. The constructor prepares three statements against the given
 * database: an insert adapter, an update adapter keyed by id, and a shared delete-by-id statement.
 * Each write runs between beginTransaction and endTransaction, with setTransactionSuccessful
 * called only after the work succeeds, so an exception rolls the change back. Reads bind the id,
 * run the query through DBUtil and close the cursor and release the query in finally.
 */
package com.lornenex.app.lib.device.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lornenex.app.lib.device.bean.FileThumbnailInfo;

import java.util.Collections;
import java.util.List;

public final class ThumbnailDaoImpl implements FileThumbnailDao {
   public final RoomDatabase database;
   public final EntityInsertionAdapter<FileThumbnailInfo> __insertionAdapterOfFileThumbnailInfo;
   public final EntityDeletionOrUpdateAdapter<FileThumbnailInfo> __updateAdapterOfFileThumbnailInfo;
   /**
    * Compiled once and reused: deleteById acquires it and releases it after each use.
    */
   public final SharedSQLiteStatement __preparedStmtOfDeleteById;

   public ThumbnailDaoImpl(@NonNull RoomDatabase __db) {
      this.database = __db;
      this.__insertionAdapterOfFileThumbnailInfo = new EntityInsertionAdapter<FileThumbnailInfo>(__db) {
         @Override
         public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final FileThumbnailInfo
               entity) {
            // Null string fields are bound as SQL NULL. Parameter indexes 1 to 5 follow the column
            // order in createQuery, so the two must change together.
            if (entity.getFileIdAlt() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getFileIdAlt());
            }
            if (entity.getFileNameAlt() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getFileNameAlt());
            }
            if (entity.getPathAlt() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getPathAlt());
            }
            if (entity.getFolderPathAlt() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getFolderPathAlt());
            }
            // mediaType is a primitive int, so it is always bound and never NULL.
            statement.bindLong(5, (long) entity.getMediaTypeAlt());
         }

         @Override
         @NonNull
         public String createQuery() {
            // OR ABORT makes a constraint violation fail the statement with an exception, which
            // leaves the enclosing transaction unmarked so it rolls back.
            return "INSERT OR ABORT INTO `FILE_THUMBNAIL_INFO` (`id`,`fileName`,`path`,`folderPath`,`mediaType`) " +
                  "VALUES (?,?,?,?,?)";
         }
      };
      this.__updateAdapterOfFileThumbnailInfo = new EntityDeletionOrUpdateAdapter<FileThumbnailInfo>(__db) {
         @Override
         public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final FileThumbnailInfo
               entity) {
            if (entity.getFileIdAlt() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getFileIdAlt());
            }
            if (entity.getFileNameAlt() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getFileNameAlt());
            }
            if (entity.getPathAlt() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getPathAlt());
            }
            if (entity.getFolderPathAlt() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getFolderPathAlt());
            }
            statement.bindLong(5, (long) entity.getMediaTypeAlt());
            // The sixth parameter is the WHERE id, taken from the same getter as the first, so an
            // update never moves a row to a different id. If no row has that id, nothing changes
            // and update returns normally.
            if (entity.getFileIdAlt() == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, entity.getFileIdAlt());
            }
         }

         @Override
         @NonNull
         public String createQuery() {
            return "UPDATE OR ABORT `FILE_THUMBNAIL_INFO` SET `id` = ?,`fileName` = ?,`path` = ?,`folderPath` = " +
                  "?,`mediaType` = ? WHERE `id` = ?";
         }
      };
      this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
         @Override
         @NonNull
         public String createQuery() {
            return "DELETE FROM FILE_THUMBNAIL_INFO WHERE id=?";
         }
      };
   }

   /**
    * Returns an immutable empty list.
    */
   public static @NonNull List<Class<?>> getEmptyClassList() {
      return Collections.emptyList();
   }

   @Override
   public void insertAll(final List<FileThumbnailInfo> thumbnailList) {
      // Room guard that stops this blocking call from running inside a suspending transaction.
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();
      try {
         // All rows go in under one transaction. If the third of five inserts fails, the first two
         // are rolled back as well.
         this.__insertionAdapterOfFileThumbnailInfo.insert(thumbnailList);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }
   }

   @Override
   public void update(final FileThumbnailInfo thumbnailInfo) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();
      try {
         // handle binds the entity to the UPDATE statement and runs it; the count of affected rows
         // is not used here.
         this.__updateAdapterOfFileThumbnailInfo.handle(thumbnailInfo);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }
   }

   @Override
   public void insert(final FileThumbnailInfo thumbnailInfo) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();
      try {
         this.__insertionAdapterOfFileThumbnailInfo.insert(thumbnailInfo);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }
   }

   @Override
   public void deleteById(final String id) {
      this.database.assertNotSuspendingTransaction();
      // The statement is acquired before the transaction starts and released in the outer finally,
      // so it is returned for reuse even when the delete throws.
      final SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteById.acquire();
      // A null id binds NULL, and id=NULL is never true in SQL, so nothing is deleted.
      if (id == null) {
         stmt.bindNull(1);
      } else {
         stmt.bindString(1, id);
      }
      try {
         this.database.beginTransaction();
         try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
         } finally {
            this.database.endTransaction();
         }
      } finally {
         this.__preparedStmtOfDeleteById.release(stmt);
      }
   }

   @Override
   public void upsert(final FileThumbnailInfo thumbnailInfo) {
      // Whatever the helper does runs inside this outer transaction. Room transactions nest, so if
      // it calls this DAO's other methods, their transactions join this one and commit or roll
      // back together.
      this.database.beginTransaction();
      try {
         FileThumbnailDao.FileThumbnailDaoTransactions.upsert(ThumbnailDaoImpl.this, thumbnailInfo);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }
   }

   @Override
   public long countById(final String id) {
      final String _sql = "SELECT COUNT(*) FROM FILE_THUMBNAIL_INFO WHERE id=?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      if (id == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, id);
      }
      this.database.assertNotSuspendingTransaction();
      // The cursor is closed and the query released in finally, whether or not reading throws.
      final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
      try {
         final long _result;
         // COUNT(*) always yields one row, so an id that is absent gives 0 through the count
         // itself; the else branch only covers a cursor with no rows.
         if (_cursor.moveToFirst()) {
            final long _tmp = _cursor.getLong(0);
            _result = _tmp;
         } else {
            _result = 0L;
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   @Override
   public FileThumbnailInfo findById(final String id) {
      // A null id binds NULL, which matches no row, so the method returns null.
      final String _sql = "SELECT * FROM FILE_THUMBNAIL_INFO WHERE  id=?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      if (id == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, id);
      }
      this.database.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
      try {
         // Column positions are looked up by name, and the lookup throws if a column is missing
         // from the result.
         final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
         final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
         final int _cursorIndexOfFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "folderPath");
         final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
         final FileThumbnailInfo _result;
         // Only the first row is read; an empty result returns null.
         if (_cursor.moveToFirst()) {
            final String _tmpFileIdAlt;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpFileIdAlt = null;
            } else {
               _tmpFileIdAlt = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpFileNameAlt;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
               _tmpFileNameAlt = null;
            } else {
               _tmpFileNameAlt = _cursor.getString(_cursorIndexOfFileName);
            }
            final String _tmpPathAlt;
            if (_cursor.isNull(_cursorIndexOfPath)) {
               _tmpPathAlt = null;
            } else {
               _tmpPathAlt = _cursor.getString(_cursorIndexOfPath);
            }
            final String _tmpFolderPathAlt;
            if (_cursor.isNull(_cursorIndexOfFolderPath)) {
               _tmpFolderPathAlt = null;
            } else {
               _tmpFolderPathAlt = _cursor.getString(_cursorIndexOfFolderPath);
            }
            final int _tmpMediaTypeAlt;
            // mediaType is read with getInt, without the null check that the string columns get.
            _tmpMediaTypeAlt = _cursor.getInt(_cursorIndexOfMediaType);
            _result = new FileThumbnailInfo(_tmpFileIdAlt, _tmpFileNameAlt, _tmpPathAlt, _tmpFolderPathAlt,
                  _tmpMediaTypeAlt);
         } else {
            _result = null;
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }
}

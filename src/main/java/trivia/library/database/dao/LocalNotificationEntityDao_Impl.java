/*
 * Saves, deletes and reads LocalNotificationEntity rows through Room, turning each operation into
 * a Callable that CoroutinesRoom.execute runs as a suspending call, with the caller's Continuation
 * passed through. The constructor binds one insertion adapter and four shared delete statements to
 * a single RoomDatabase, and every method depends on those fields. Writes bind their arguments and
 * run inside beginTransaction, setTransactionSuccessful and endTransaction. Reads bind a pooled
 * RoomSQLiteQuery before handing off, map each cursor row into a new entity in a list, and free
 * the cursor and query in finally.
 */
package trivia.library.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import trivia.library.database.entity.LocalNotificationEntity;

public final class LocalNotificationEntityDao_Impl implements LocalNotificationEntityDao {
  /**
   * Database that every query and transaction in this class runs against. The constructor also
   * passes it to the adapter and to each shared statement.
   */
  public final RoomDatabase __db;

  /**
   * Binds one entity into the INSERT OR REPLACE statement. Only insert uses it.
   */
  public final EntityInsertionAdapter<LocalNotificationEntity> __insertionAdapterOfLocalNotificationEntity;

  /**
   * Pooled statement behind deleteById. Each acquire must be matched by a release so the compiled
   * statement can be handed out again.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByTag;

  /**
   * Pooled statement behind deleteOlderThan, which binds a single long argument.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only stores the database and builds the adapter and statements with their SQL text. No query
   * runs here.
   */
  public LocalNotificationEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalNotificationEntity = new EntityInsertionAdapter<LocalNotificationEntity>(__db) {
      @Override
      public String createQuery() {
        // If a new row clashes with an existing row on a unique key such as the primary key, OR
        // REPLACE removes the old row first, so insert also acts as an update. The order of the
        // column list fixes placeholder positions 1 to 5 for bind.
        return "INSERT OR REPLACE INTO `LocalNotificationEntity` (`id`,`tag`,`notificationId`,`notificationData`,`notificationTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LocalNotificationEntity value) {
        // Each nullable String goes through bindNull when null, because bindString takes a
        // non-null value. The int and long fields are bound directly.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getTag() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getTag());
        }
        // The int notificationId is widened to a long for bindLong.
        statement.bindLong(3, value.getNotificationId());
        if (value.getNotificationData() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getNotificationData());
        }
        statement.bindLong(5, value.getNotificationTime());
      }
    };
    // Each shared statement's SQL text is returned by its createQuery() override. Every delete method takes
    // one of these statements and hands it back with release in its finally block.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and in SQL NULL = NULL is never true. So deleteById(null) removes
        // no rows.
        String _query = "DELETE FROM LocalNotificationEntity WHERE (id = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM LocalNotificationEntity WHERE (tag = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict: with time 1000, a row at 999 is deleted and a row at 1000 is
        // kept.
        String _query = "DELETE FROM LocalNotificationEntity WHERE (notificationTime < ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed. deleteAll reports how many.
        String _query = "DELETE FROM LocalNotificationEntity";
        return _query;
      }
    };
  }

  /**
   * No type converters back this DAO, so the list is empty.
   */
  public static List getTypeConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts or replaces one notification. The __db.endTransaction() call sits in finally, so it runs even when
   * the insert throws.
   */
  @Override
  public Object insert(final LocalNotificationEntity notification,
      final Continuation<? super Unit> continuation) {
    // Passing true makes Room run the callable as a transactional write. The suspend result comes
    // back through the continuation, which is why the return type is Object.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfLocalNotificationEntity.insert(notification);
          // Without this mark, endTransaction rolls the insert back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteById(final String id, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction opens but released only in finally,
        // after endTransaction. It is therefore handed back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        if (id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, id);
        }
        __db.beginTransaction();
        try {
          // The count of affected rows is dropped; the method only yields Unit.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByTag(final String tag, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The tag is bound to position 1. A null tag binds NULL and matches no rows, as in
        // deleteById.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTag.acquire();
        if (tag == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, tag);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByTag.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteOlderThan(final long time, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
        // The time is bound as a long with no null case, because the parameter is primitive.
        _stmt.bindLong(1, time);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteOlderThan.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows removed, so an empty table gives 0.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super List<LocalNotificationEntity>> continuation) {
    final String _sql = "SELECT * FROM LocalNotificationEntity";
    // The 0 is the number of bind arguments. The query comes from Room's pool and must be
    // released, which the finally in call does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // When the coroutine is cancelled, this signal is cancelled too.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false runs the callable as a plain read, not inside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LocalNotificationEntity>>() {
      @Override
      public List<LocalNotificationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
          // throws if a column is missing from the result.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
          final int _cursorIndexOfNotificationData = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationData");
          final int _cursorIndexOfNotificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTime");
          // The list is presized to the row count. An empty table gives an empty list, not null.
          // There is no ORDER BY, so row order is whatever SQLite returns.
          final List<LocalNotificationEntity> _result = new ArrayList<LocalNotificationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocalNotificationEntity _item;
            final String _tmpId;
            // A NULL column stays null in the entity instead of being read as a string.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }
            final int _tmpNotificationId;
            // notificationId and notificationTime are read with getInt and getLong without a null
            // check.
            _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
            final String _tmpNotificationData;
            if (_cursor.isNull(_cursorIndexOfNotificationData)) {
              _tmpNotificationData = null;
            } else {
              _tmpNotificationData = _cursor.getString(_cursorIndexOfNotificationData);
            }
            final long _tmpNotificationTime;
            _tmpNotificationTime = _cursor.getLong(_cursorIndexOfNotificationTime);
            // The arguments follow the constructor's order: id, tag, notificationId, data, time.
            _item = new LocalNotificationEntity(_tmpId,_tmpTag,_tmpNotificationId,_tmpNotificationData,_tmpNotificationTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released in finally, so both are freed even
          // if mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getById(final String id,
      final Continuation<? super List<LocalNotificationEntity>> continuation) {
    // The code does not limit this to one row, so the result is a list. A null id binds NULL,
    // matches nothing and yields an empty list.
    final String _sql = "SELECT * FROM LocalNotificationEntity WHERE (id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Binding happens on the calling thread, before the callable is queued. Argument positions
    // start at 1.
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LocalNotificationEntity>>() {
      @Override
      public List<LocalNotificationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
          final int _cursorIndexOfNotificationData = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationData");
          final int _cursorIndexOfNotificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTime");
          // An id with no matching row gives an empty list.
          final List<LocalNotificationEntity> _result = new ArrayList<LocalNotificationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocalNotificationEntity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }
            final int _tmpNotificationId;
            _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
            final String _tmpNotificationData;
            if (_cursor.isNull(_cursorIndexOfNotificationData)) {
              _tmpNotificationData = null;
            } else {
              _tmpNotificationData = _cursor.getString(_cursorIndexOfNotificationData);
            }
            final long _tmpNotificationTime;
            _tmpNotificationTime = _cursor.getLong(_cursorIndexOfNotificationTime);
            _item = new LocalNotificationEntity(_tmpId,_tmpTag,_tmpNotificationId,_tmpNotificationData,_tmpNotificationTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getByTag(final String tag,
      final Continuation<? super List<LocalNotificationEntity>> continuation) {
    // Returns every row whose tag equals the argument, in no set order. A null tag returns an
    // empty list.
    final String _sql = "SELECT * FROM LocalNotificationEntity WHERE (tag = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // As in getAll, this is a plain read with a cancellation signal.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LocalNotificationEntity>>() {
      @Override
      public List<LocalNotificationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
          final int _cursorIndexOfNotificationData = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationData");
          final int _cursorIndexOfNotificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTime");
          // An empty list means no row carries the tag.
          final List<LocalNotificationEntity> _result = new ArrayList<LocalNotificationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocalNotificationEntity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }
            final int _tmpNotificationId;
            _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
            final String _tmpNotificationData;
            if (_cursor.isNull(_cursorIndexOfNotificationData)) {
              _tmpNotificationData = null;
            } else {
              _tmpNotificationData = _cursor.getString(_cursorIndexOfNotificationData);
            }
            final long _tmpNotificationTime;
            _tmpNotificationTime = _cursor.getLong(_cursorIndexOfNotificationTime);
            // The entity is built from the same five columns, in the same order as in getAll and
            // getById.
            _item = new LocalNotificationEntity(_tmpId,_tmpTag,_tmpNotificationId,_tmpNotificationData,_tmpNotificationTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The finally block frees the cursor and the pooled query even when a column lookup
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}

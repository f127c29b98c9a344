/*
 * Stores and reads popup display records: rows holding a name, an id, a shown count and a
 * last-shown value. Every public method wraps its work in a Callable handed to
 * CoroutinesRoom.execute together with the caller's Continuation, so each is a suspending call
 * that runs the SQL off the caller's thread and resumes with the Callable's return value. Writes
 * pass true so they run on Room's transaction path, while reads pass false plus a cancellation
 * signal. The insert adapter and the delete statements are built once in the constructor and
 * reused on every call, each borrowed with acquire and handed back with release.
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

import trivia.library.database.entity.AutoPopupEntity;

/**
 * Room-style DAO for the AutoPopupEntity table. Every write below runs its SQL between __db.beginTransaction()
 * and __db.setTransactionSuccessful(), with __db.endTransaction() in a finally block, so that closing call is reached even when the
 * statement throws.
 */
@SuppressWarnings("unchecked")
public final class AutoPopupEntityDao_Impl implements AutoPopupEntityDao {
  /**
   * Database that every statement, query and transaction in this DAO runs against; the adapter and
   * shared statements are bound to it at construction.
   */
  public final RoomDatabase __db;

  /**
   * Insert helper whose createQuery and bind together define the insert; bind positions 1 to 4
   * must match the column order in the INSERT text.
   */
  public final EntityInsertionAdapter<AutoPopupEntity> __insertionAdapterOfAutoPopupEntity;

  /**
   * Compiled once and reused across calls, so each acquire must be paired with a release or later
   * calls cannot reuse it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByName;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AutoPopupEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAutoPopupEntity = new EntityInsertionAdapter<AutoPopupEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes with an existing key or unique value replace the old
        // row instead of failing, so insert also acts as an update.
        return "INSERT OR REPLACE INTO `AutoPopupEntity` (`name`,`id`,`shownCount`,`lastShownAt`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AutoPopupEntity value) {
        // name and id are nullable, so null goes through bindNull and only non-null values through
        // bindString.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        // getCount fills the shownCount column at position 3 and getDate fills lastShownAt at
        // position 4, following the column list above.
        stmt.bindLong(3, value.getCount());
        stmt.bindLong(4, value.getDate());
      }
    };
    this.__preparedStmtOfDeleteByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AutoPopupEntity WHERE (name = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AutoPopupEntity";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final AutoPopupEntity event, final Continuation<? super Unit> continuation) {
    // true sends the Callable through Room's transaction path; the returned Object is either the
    // result or the coroutine suspension marker.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAutoPopupEntity.insert(event);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByName(final String name, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // _stmt comes from a shared statement. It is handed back through h(_stmt) in the finally
        // block, after __db.endTransaction(), on both the normal and the exception path.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByName.acquire();
        // A null name binds SQL NULL, and since name = NULL is never true in SQL, a null name
        // deletes no rows.
        if (name == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, name);
        }
        // Binding happens before the transaction opens; only the execute and the success mark are
        // inside the try.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByName.release(_stmt);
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
          // executeUpdateDelete returns the number of rows removed, so a table holding 3 rows
          // yields 3, and an empty table yields 0.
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
  public Object getByName(final String name, final Continuation<? super List<AutoPopupEntity>> continuation) {
    final String _sql = "SELECT * FROM AutoPopupEntity WHERE (name = ?)";
    // Takes a pooled query sized for one argument; it is released in the finally below only after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // Cancelling the calling coroutine fires this signal so Room can abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AutoPopupEntity>>() {
      @Override
      public List<AutoPopupEntity> call() throws Exception {
        // The cursor is closed in finally even if a column lookup or row read throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop, so the order of SELECT *
          // columns does not matter; a missing column throws here.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfShownCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shownCount");
          final int _cursorIndexOfLastShownAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShownAt");
          // Presized to the row count; a query matching nothing returns an empty list, never null.
          final List<AutoPopupEntity> _result = new ArrayList<AutoPopupEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AutoPopupEntity _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final int _tmpShownCount;
            _tmpShownCount = _cursor.getInt(_cursorIndexOfShownCount);
            final long _tmpLastShownAt;
            _tmpLastShownAt = _cursor.getLong(_cursorIndexOfLastShownAt);
            // Constructor argument order is name, id, shownCount, lastShownAt, matching the values
            // read above.
            _item = new AutoPopupEntity(_tmpName,_tmpId,_tmpShownCount,_tmpLastShownAt);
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
  public Object getByNameAndId(final String name, final String id,
      final Continuation<? super List<AutoPopupEntity>> continuation) {
    // Both conditions must hold, so a row matches only when its name and its id both equal the
    // arguments; a null for either argument matches nothing.
    final String _sql = "SELECT * FROM AutoPopupEntity WHERE (name = ? AND id=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // The id goes to position 2, the second placeholder after name.
    _argIndex = 2;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AutoPopupEntity>>() {
      @Override
      public List<AutoPopupEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfShownCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shownCount");
          final int _cursorIndexOfLastShownAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShownAt");
          final List<AutoPopupEntity> _result = new ArrayList<AutoPopupEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AutoPopupEntity _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final int _tmpShownCount;
            _tmpShownCount = _cursor.getInt(_cursorIndexOfShownCount);
            final long _tmpLastShownAt;
            _tmpLastShownAt = _cursor.getLong(_cursorIndexOfLastShownAt);
            _item = new AutoPopupEntity(_tmpName,_tmpId,_tmpShownCount,_tmpLastShownAt);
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

  /**
   * Every column maps to String, int or long, which need no type converters, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

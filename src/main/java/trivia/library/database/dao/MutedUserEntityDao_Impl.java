/*
 * Saves, deletes and reads MutedUserEntity rows, each a username with an expireDate, as suspending
 * Room calls. The constructor binds one insertion adapter and three shared delete statements to a
 * single RoomDatabase. The expired-mute delete runs in the separate DeleteExpired callable, which
 * reaches into this class's public fields. In both deleteExpired and getActive, an expireDate of 0
 * means the mute never expires, so for a given time they split the rows between them.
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

import trivia.library.database.entity.MutedUserEntity;

public final class MutedUserEntityDao_Impl implements MutedUserEntityDao {
  /**
   * Database used by every method here and by DeleteExpired through its dao field.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<MutedUserEntity> __insertionAdapterOfMutedUserEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByUsername;

  /**
   * Shared with MutedUserEntityDao_Impl$DeleteExpired, which acquires and releases it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MutedUserEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMutedUserEntity = new EntityInsertionAdapter<MutedUserEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, muting a username that clashes with an existing row, for example on the
        // primary key, replaces that row's expireDate.
        return "INSERT OR REPLACE INTO `MutedUserEntity` (`username`,`expireDate`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MutedUserEntity value) {
        if (value.getUsername() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUsername());
        }
        // expireDate is bound as a long. The value 0 is kept forever by deleteExpired and always
        // counts as active in getActive.
        statement.bindLong(2, value.getExpireDate());
      }
    };
    this.__preparedStmtOfDeleteByUsername = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null username binds NULL and matches no rows, so the method returns 0.
        String _query = "DELETE FROM MutedUserEntity WHERE username = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Example with time 500 and rows at 0, 400, 500 and 600: the rows at 400 and 500 are
        // deleted. Row 0 never expires and row 600 is still active.
        String _query = "DELETE FROM MutedUserEntity WHERE (expireDate !=0 AND expireDate <= ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM MutedUserEntity";
        return _query;
      }
    };
  }

  /**
   * No type converters are used, so the list is empty.
   */
  public static List getTypeConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final MutedUserEntity user, final Continuation<? super Unit> continuation) {
    // Passing true runs the insert as a transactional write, whose result comes back through the
    // continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMutedUserEntity.insert(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByUsername(final String username, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUsername.acquire();
        if (username == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, username);
        }
        __db.beginTransaction();
        try {
          // The count of removed rows: 0 if the username was not muted.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByUsername.release(_stmt);
        }
      }
    }, continuation);
  }

  /** Deletes the mutes that have expired by time (see MutedUserEntityDao_Impl$DeleteExpired). */
  @Override
  public Object deleteExpired(final long time, final Continuation<? super Integer> continuation) {
    // Both fields are set before execute because call reads them. Skipping either would delete the
    // wrong rows or throw.
    final MutedUserEntityDao_Impl$DeleteExpired _callable = new MutedUserEntityDao_Impl$DeleteExpired();
    _callable.expireTime = time;
    _callable.dao = this;
    return CoroutinesRoom.execute(__db, true, _callable, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Returns how many mutes were cleared, which is 0 on an empty table.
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
  public Object getActive(final long time, final Continuation<? super List<MutedUserEntity>> continuation) {
    // The same example with time 500 returns the rows at 0 and 600. A mute expiring exactly at 500
    // is not active, matching the <= in deleteExpired, so no row with a non-null expireDate is
    // both active and deletable.
    final String _sql = "SELECT * FROM MutedUserEntity WHERE (expireDate > ? OR expireDate==0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The time is bound before the callable is queued. This is the only argument.
    _statement.bindLong(_argIndex, time);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MutedUserEntity>>() {
      @Override
      public List<MutedUserEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
          // The list is presized to the row count. With no active mutes it is empty, not null.
          final List<MutedUserEntity> _result = new ArrayList<MutedUserEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MutedUserEntity _item;
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            final long _tmpExpireDate;
            // expireDate is read with getLong without a null check.
            _tmpExpireDate = _cursor.getLong(_cursorIndexOfExpireDate);
            _item = new MutedUserEntity(_tmpUsername,_tmpExpireDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even when a read throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}

/*
 * Stores and reads calendar reminder rows, each holding three long ids, an optional tag and a
 * reminderTime value. Each public method is a suspending call built by handing a Callable and the
 * caller's Continuation to CoroutinesRoom.execute. Writes use the transaction path, and reads pass
 * a cancellation signal. The insert replaces on key conflict, rows can be removed by tag, by a
 * reminderTime cut-off or all at once, and the read returns every row for a tag.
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

import trivia.library.database.entity.CalendarEventEntity;

/**
 * Room-style DAO for the CalendarEventEntity table. Each write runs its SQL between __db.beginTransaction() and
 * __db.setTransactionSuccessful(). __db.endTransaction() and any shared-statement hand-back sit in finally, so they run even if the
 * SQL throws.
 */
@SuppressWarnings("unchecked")
public final class CalendarEventEntityDao_Impl implements CalendarEventEntityDao {
  public final RoomDatabase __db;

  /**
   * bind must fill positions 1 to 5 in the same order as the column list in createQuery.
   */
  public final EntityInsertionAdapter<CalendarEventEntity> __insertionAdapterOfCalendarEventEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByTag;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByReminderTime;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CalendarEventEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCalendarEventEntity = new EntityInsertionAdapter<CalendarEventEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a clash on an existing key or unique value into a replacement of the
        // old row rather than an error.
        return "INSERT OR REPLACE INTO `CalendarEventEntity` (`eventId`,`reminderId`,`calendarId`,`tag`,`reminderTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEventEntity value) {
        // The three id values are primitive longs and are bound directly; only tag, at position 4,
        // needs a null branch.
        stmt.bindLong(1, value.getEventId());
        stmt.bindLong(2, value.getReminderId());
        stmt.bindLong(3, value.getCalendarId());
        if (value.getTag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTag());
        }
        stmt.bindLong(5, value.getReminderTime());
      }
    };
    this.__preparedStmtOfDeleteByTag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CalendarEventEntity WHERE (tag = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByReminderTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict: with a cut-off of 1000, a row at 999 is deleted and a row at
        // 1000 is kept.
        final String _query = "DELETE FROM CalendarEventEntity WHERE (reminderTime < ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CalendarEventEntity";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final CalendarEventEntity event, final Continuation<? super Unit> continuation) {
    // true sends the write through Room's transaction path; the Callable's return resumes the
    // caller.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCalendarEventEntity.insert(event);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByTag(final String tag, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTag.acquire();
        // A null tag binds SQL NULL, which tag = ? never matches, so nothing is deleted.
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
  public Object deleteBeforeReminderTime(final long reminderTime,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is taken here and handed back through h(_stmt) in finally, after
        // __db.endTransaction().
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByReminderTime.acquire();
        int _argIndex = 1;
        // reminderTime is a primitive long, so it is bound without a null check.
        _stmt.bindLong(_argIndex, reminderTime);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByReminderTime.release(_stmt);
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
          // The count of removed rows is returned to the caller, for example 0 when the table is
          // already empty.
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
  public Object getByTag(final String tag, final Continuation<? super List<CalendarEventEntity>> continuation) {
    final String _sql = "SELECT * FROM CalendarEventEntity WHERE (tag = ?)";
    // Pooled query with room for one argument; bound here on the calling thread and released in
    // the finally below after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    // Lets cancellation of the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CalendarEventEntity>>() {
      @Override
      public List<CalendarEventEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looking columns up by name keeps the mapping correct whatever column order SELECT *
          // returns; a missing column throws.
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfReminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderId");
          final int _cursorIndexOfCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarId");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderTime");
          final List<CalendarEventEntity> _result = new ArrayList<CalendarEventEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CalendarEventEntity _item;
            final long _tmpEventId;
            // The long columns are read with getLong and no null check; only tag is checked with
            // isNull.
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            final long _tmpReminderId;
            _tmpReminderId = _cursor.getLong(_cursorIndexOfReminderId);
            final long _tmpCalendarId;
            _tmpCalendarId = _cursor.getLong(_cursorIndexOfCalendarId);
            final String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }
            final long _tmpReminderTime;
            _tmpReminderTime = _cursor.getLong(_cursorIndexOfReminderTime);
            // Constructor order is eventId, reminderId, calendarId, tag, reminderTime.
            _item = new CalendarEventEntity(_tmpEventId,_tmpReminderId,_tmpCalendarId,_tmpTag,_tmpReminderTime);
            _result.add(_item);
          }
          // No matching rows gives an empty list rather than null.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * All columns are long or String, so no type converters are needed and the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

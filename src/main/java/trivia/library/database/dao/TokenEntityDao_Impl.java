/*
 * Implements the token DAO directly on Room's runtime classes. Insert and delete run as write
 * transactions on Room's executor, while reads run with a cancellation signal and release their
 * one-shot query afterwards. Rows with the same id replace each other on insert, so the stored
 * tokens are overwritten rather than accumulated.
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

import trivia.library.database.entity.TokenEntity;

/**
 * Room-style DAO for the TokenEntity table, in the form of the other *_Impl classes.
 */
public final class TokenEntityDao_Impl implements TokenEntityDao {
  /**
   * The database every statement and query here runs against.
   */
  public final RoomDatabase __db;

  /**
   * Built once and reused for every insert.
   */
  public final EntityInsertionAdapter<TokenEntity> __insertionAdapterOfTokenEntity;

  /**
   * A SharedSQLiteStatement compiles its query once; it must be released after each acquire.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TokenEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTokenEntity = new EntityInsertionAdapter<TokenEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row with the same id, so saving new tokens under the same id
        // discards the old pair.
        return "INSERT OR REPLACE INTO `TokenEntity` (`id`,`accessToken`,`refreshToken`,`accessTokenExpiresAt`,`refreshTokenExpiresAt`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TokenEntity value) {
        // Positions follow the column order in createQuery. All five values are non-null, so none
        // is bound as NULL.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getAccessToken());
        stmt.bindString(3, value.getRefreshToken());
        stmt.bindLong(4, value.getAccessTokenExpiresAt());
        stmt.bindLong(5, value.getRefreshTokenExpiresAt());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM TokenEntity";
      }
    };
  }

  @Override
  public Object insert(final TokenEntity entity, final Continuation<? super Unit> continuation) {
    // The true flag marks this as a write transaction on Room's executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If the insert throws, the transaction is rolled back because setTransactionSuccessful is
        // skipped.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTokenEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction starts and released in finally, so it
        // is returned even on failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getTokens(final Continuation<? super List<TokenEntity>> continuation) {
    // Acquired for this call only and released in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM TokenEntity", 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The cancellation signal lets cancelling the coroutine abort a running query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TokenEntity>>() {
      @Override
      public List<TokenEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name once, before the loop, and reused for every row.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
          final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
          final int _cursorIndexOfAccessTokenExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTokenExpiresAt");
          final int _cursorIndexOfRefreshTokenExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshTokenExpiresAt");
          // The list is sized to the row count and comes back empty when no token is stored.
          final List<TokenEntity> _result = new ArrayList<TokenEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // The id is read with getInt, although insert binds it with bindLong.
            _result.add(new TokenEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfAccessToken),
                _cursor.getString(_cursorIndexOfRefreshToken), _cursor.getLong(_cursorIndexOfAccessTokenExpiresAt),
                _cursor.getLong(_cursorIndexOfRefreshTokenExpiresAt)));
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
  public Object hasToken(final Continuation<? super Boolean> continuation) {
    // EXISTS always yields one row holding 0 or 1: 1 when at least one token row is stored.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM TokenEntity)", 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The moveToFirst check keeps an empty cursor from being read. A stored token gives 1,
          // which makes the result true.
          return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * No type converters are needed because every column maps to a String, int or long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

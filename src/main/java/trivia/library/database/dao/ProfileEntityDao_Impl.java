/*
 * Implements the profile DAO directly on Room's runtime classes. Writes go through reusable
 * prepared statements inside a transaction on the query executor. Each statement is acquired,
 * bound, executed and then released so it can be reused. Both reads share readProfile, which maps
 * the first row by column name. The one-shot read releases its query after a single use, while the
 * observed read keeps its query for every re-run of the flow. The amount column crosses the
 * BigDecimal–text boundary through a single converter instance in both directions.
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

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import trivia.library.database.entity.ProfileEntity;
import trivia.library.database.type_converter.BigDecimalTypeConverter;

/**
 * Room-style DAO for the ProfileEntity table, in the form of the other *_Impl classes. The
 * withdrawable amount is stored as text through BigDecimalTypeConverter.
 */
public final class ProfileEntityDao_Impl implements ProfileEntityDao {
  /**
   * The database every statement, transaction and query here runs against.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert.
   */
  public final EntityInsertionAdapter<ProfileEntity> __insertionAdapterOfProfileEntity;

  /**
   * Used both when binding the amount and when reading it back, so writes and reads convert the
   * same way.
   */
  public final BigDecimalTypeConverter __bigDecimalTypeConverter = new BigDecimalTypeConverter();

  /**
   * A SharedSQLiteStatement compiles its query once and lends it out through acquire and release;
   * it must be released after each use.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateWithdrawableDepositAmount;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ProfileEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind positions must match the column order in createQuery: id is 1 and
    // withdrawableDepositAmount is 10.
    this.__insertionAdapterOfProfileEntity = new EntityInsertionAdapter<ProfileEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ProfileEntity` (`id`,`username`,`profileId`,`email`,`sex`,`referralUser`,`country`,`countryCode`,`walletAddress`,`withdrawableDepositAmount`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProfileEntity value) {
        // The non-null properties are bound directly. The nullable ones go through bindNullable,
        // which binds SQL NULL for a null value.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getUsername());
        stmt.bindString(3, value.getProfileId());
        bindNullable(stmt, 4, value.getEmail());
        stmt.bindString(5, value.getSex());
        bindNullable(stmt, 6, value.getReferralUser());
        bindNullable(stmt, 7, value.getCountry());
        bindNullable(stmt, 8, value.getCountryCode());
        bindNullable(stmt, 9, value.getWalletAddress());
        // The amount is converted to text first. If the converter returns null, the column stores
        // NULL.
        bindNullable(stmt, 10, __bigDecimalTypeConverter.bigDecimalToString(value.getWithdrawableDepositAmount()));
      }
    };
    this.__preparedStmtOfUpdateWithdrawableDepositAmount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE ProfileEntity SET withdrawableDepositAmount = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM ProfileEntity";
      }
    };
  }

  /**
   * Nullable values are bound as SQL NULL and all others as text.
   */
  private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public Object insert(final ProfileEntity entity, final Continuation<? super Unit> continuation) {
    // The true flag runs the work as a write transaction on Room's executor. The returned object
    // is the suspend result.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Wrapping the insert in a transaction means a failure rolls it back, because
        // setTransactionSuccessful is never reached.
        __db.beginTransaction();
        try {
          __insertionAdapterOfProfileEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateWithdrawableDepositAmount(final BigDecimal amount, final Continuation<? super Unit> continuation) {
    // The single parameter takes the amount as text, and becomes NULL if the converter returns
    // null.
    return executeUpdate(__preparedStmtOfUpdateWithdrawableDepositAmount, __bigDecimalTypeConverter.bigDecimalToString(amount), true, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    // The delete query has no placeholder, so nothing is bound.
    return executeUpdate(__preparedStmtOfDeleteAll, null, false, continuation);
  }

  /**
   * Holds the shared body of the update and delete writes: acquire, optionally bind position 1,
   * execute in a transaction, and release.
   */
  private Object executeUpdate(final SharedSQLiteStatement statement, final String arg, final boolean hasArg,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = statement.acquire();
        // hasArg separates a statement with a placeholder from one without, so a null arg can
        // still be bound as NULL when a placeholder exists.
        if (hasArg) {
          bindNullable(_stmt, 1, arg);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Releasing in finally returns the statement for reuse even when execution throws.
          statement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getProfile(final Continuation<? super ProfileEntity> continuation) {
    // The query is acquired per call and released by readProfile once this single read finishes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ProfileEntity LIMIT 1", 0);
    // The cancellation signal lets cancelling the caller's coroutine abort a query that is
    // running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ProfileEntity>() {
      @Override
      public ProfileEntity call() throws Exception {
        return readProfile(_statement, true);
      }
    }, continuation);
  }

  @Override
  public Flow<ProfileEntity> observeProfile() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ProfileEntity LIMIT 1", 0);
    // The flow re-runs the callable each time the ProfileEntity table changes. For that reason the
    // query is not released after each read, but only in finalize when the callable is collected.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"ProfileEntity"}, new Callable<ProfileEntity>() {
      @Override
      public ProfileEntity call() throws Exception {
        return readProfile(_statement, false);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The release flag frees the query only when it was used just once. Observed queries are kept
   * for later re-runs.
   */
  private ProfileEntity readProfile(final RoomSQLiteQuery _statement, final boolean release) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty table yields null, which getProfile and observeProfile pass on as no profile.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // Columns are found by name, so their order in SELECT * does not matter.
      // getColumnIndexOrThrow throws if a column is missing.
      return new ProfileEntity(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "username")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "profileId")),
          stringOrNull(_cursor, "email"),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "sex")),
          stringOrNull(_cursor, "referralUser"),
          stringOrNull(_cursor, "country"),
          stringOrNull(_cursor, "countryCode"),
          stringOrNull(_cursor, "walletAddress"),
          __bigDecimalTypeConverter.stringToBigDecimal(stringOrNull(_cursor, "withdrawableDepositAmount")));
    } finally {
      _cursor.close();
      if (release) {
        _statement.release();
      }
    }
  }

  /**
   * Returns null for a NULL column, for the nullable properties and the amount.
   */
  private static String stringOrNull(final Cursor cursor, final String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  /**
   * The converter is created here, so none has to be provided to the database builder.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

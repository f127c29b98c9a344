/*
 * Runs the delete of expired mutes as a Callable that reads its two public fields. Both must be
 * set before call. The transaction is ended and the shared statement released in finally, even if
 * the delete throws.
 */
package trivia.library.database.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

/**
 * Deletes muted users whose non-zero expire date is at or before {@link #expireTime}.
 */
class MutedUserEntityDao_Impl$DeleteExpired implements Callable<Integer> {
    /**
     * If left at the default 0, call deletes only rows with a negative expireDate.
     */
    public long expireTime;
    /**
     * If this is null when call runs, the acquire line throws NullPointerException.
     */
    public MutedUserEntityDao_Impl dao;

    @Override
    public Integer call() {
            final SupportSQLiteStatement _stmt = dao.__preparedStmtOfDeleteExpired.acquire();
            _stmt.bindLong(1, expireTime);
            dao.__db.beginTransaction();
            try {
                final Integer _result = _stmt.executeUpdateDelete();
                dao.__db.setTransactionSuccessful();
                return _result;
            } finally {
                dao.__db.endTransaction();
                dao.__preparedStmtOfDeleteExpired.release(_stmt);
            }
        }
}

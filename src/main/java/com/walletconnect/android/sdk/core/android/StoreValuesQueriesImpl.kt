/*
 * Runs the SQL for the StoreValues table: three writes (insert, update, delete) keyed by storeId
 * and key, and three reads that come back as lazy SQLDelight Query objects. Each read is an inner
 * Query subclass that keeps its arguments and binds them only when execute() runs. A mapper then
 * turns each cursor row into the caller's type. Every write then calls notifyQueries with all
 * three listener lists, so any observed read re-runs and sees the change. TransacterImpl supplies
 * notifyQueries and transactions over the same SqlDriver.
 */
package com.walletconnect.android.sdk.core.android

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import com.walletconnect.android.sdk.storage.data.dao.sync.GetStoreValueByStoreIdAndKey
import com.walletconnect.android.sdk.storage.data.dao.sync.GetStoreValuesByStoreId
import com.walletconnect.android.sdk.storage.data.dao.sync.StoreValuesQueries

internal class StoreValuesQueriesImpl(
    private val database: AndroidCoreDatabaseImpl,
    private val driver: SqlDriver,
) : TransacterImpl(driver), StoreValuesQueries {
    /**
     * Listener list handed to every GetStoreValuesByStoreIdQuery; writes pass it to notifyQueries
     * so observers of by-store reads are told to re-query.
     */
    internal val getStoreValuesByStoreId: MutableList<Query<*>> = copyOnWriteList()

    /**
     * Listener list for single-key reads, notified by every write for the same reason.
     */
    internal val getStoreValueByStoreIdAndKey: MutableList<Query<*>> = copyOnWriteList()

    /**
     * Listener list for existence checks; without it in notifyQueries an observed check would keep
     * a stale true or false after an insert or delete.
     */
    internal val doesStoreValueNotExists: MutableList<Query<*>> = copyOnWriteList()

    public override fun deleteStoreValue(storeId: Long, key: String): Unit {
        driver.execute(
            identifier = 845266269,
            sql = """
            |DELETE FROM StoreValues
            |WHERE storeId = ? AND key = ?
            """.trimMargin(),
            parameters = 2,
        ) {
            // Bind indices are 1-based and follow placeholder order: storeId first, then key.
            bindLong(1, storeId)
            bindString(2, key)
        }
        // Runs even when no row matched, so deleting a key that was never stored still makes all
        // three observed reads re-run.
        notifyQueries(
            845266269,
            {
                (
                    (database.storeValuesQueries.getStoreValueByStoreIdAndKey + database.storeValuesQueries.doesStoreValueNotExists) + database.storeValuesQueries.getStoreValuesByStoreId)
            }
        )
    }

    /**
     * Only builds the query; the SQL runs when the Query is executed. Columns 0 to 2 follow the
     * SELECT order key, value, timestamp, and a NULL in any of them throws NullPointerException
     * from the !! assertions.
     */
    public override fun <T : Any> getStoreValuesByStoreId(storeId: Long, mapper: (
        key: String,
        value: String,
        timestamp: Long
    ) -> T): Query<T> = GetStoreValuesByStoreIdQuery(storeId) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getLong(2)!!
        )
    }

    /**
     * Same read with a mapper that wraps each row in GetStoreValuesByStoreId.
     */
    public override fun getStoreValuesByStoreId(storeId: Long): Query<GetStoreValuesByStoreId> =
        getStoreValuesByStoreId(storeId) { key, value_, timestamp ->
            GetStoreValuesByStoreId(
                key,
                value_,
                timestamp
            )
        }

    /**
     * Same lazy build and column order as the by-store read, narrowed to one key.
     */
    public override fun <T : Any> getStoreValueByStoreIdAndKey(storeId: Long, key: String, mapper: (
        key: String,
        value: String,
        timestamp: Long
    ) -> T): Query<T> = GetStoreValueByStoreIdAndKeyQuery(storeId, key) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getLong(2)!!
        )
    }

    public override fun getStoreValueByStoreIdAndKey(storeId: Long,
                                                     key: String): Query<GetStoreValueByStoreIdAndKey> = getStoreValueByStoreIdAndKey(storeId, key) { key_, value_, timestamp ->
        GetStoreValueByStoreIdAndKey(
            key_,
            value_,
            timestamp
        )
    }

    /**
     * The SELECT yields a single row holding 1 or 0. With no row for storeId 5 and key "a" it
     * yields 1, so the result is true; any match yields 0, giving false.
     */
    public override fun doesStoreValueNotExists(storeId: Long, key: String): Query<Boolean> =
        DoesStoreValueNotExistsQuery(storeId, key) { cursor ->
            cursor.getLong(0)!! == 1L
        }

    public override fun insertOrAbortStoreValue(
        storeId: Long,
        key: String,
        value_: String,
        timestamp: Long,
    ): Unit {
        // OR ABORT makes a row rejected by the table's constraints abort the statement instead of
        // replacing the stored value; if execute throws, notifyQueries below is not reached.
        driver.execute(
            identifier = -1005312062,
            sql = """
            |INSERT OR ABORT INTO StoreValues(storeId, key, value, timestamp)
            |VALUES (?, ?, ?, ?)
            """.trimMargin(),
            parameters = 4,
        ) {
            bindLong(1, storeId)
            bindString(2, key)
            bindString(3, value_)
            bindLong(4, timestamp)
        }
        notifyQueries(
            -1005312062,
            {
                (
                    (database.storeValuesQueries.getStoreValueByStoreIdAndKey + database.storeValuesQueries.doesStoreValueNotExists) + database.storeValuesQueries.getStoreValuesByStoreId)
            }
        )
    }

    /**
     * Parameters follow placeholder order, SET values first and WHERE keys last, not the
     * storeId-then-key order the other methods use.
     */
    public override fun updateStoreValue(
        value_: String,
        timestamp: Long,
        storeId: Long,
        key: String,
    ): Unit {
        driver.execute(
            identifier = 1082434299,
            sql = """
            |UPDATE OR ABORT StoreValues
            |SET value = ?, timestamp = ?
            |WHERE storeId = ? AND key = ?
            """.trimMargin(),
            parameters = 4,
        ) {
            // Matching zero rows is not an error; the UPDATE changes nothing and listeners are
            // still notified.
            bindString(1, value_)
            bindLong(2, timestamp)
            bindLong(3, storeId)
            bindString(4, key)
        }
        notifyQueries(
            1082434299,
            {
                (
                    (database.storeValuesQueries.getStoreValueByStoreIdAndKey + database.storeValuesQueries.doesStoreValueNotExists) + database.storeValuesQueries.getStoreValuesByStoreId)
            }
        )
    }

    /**
     * Inner class so execute() uses the outer driver; the list passed to Query is where listeners
     * of this query are kept.
     */
    private inner class DoesStoreValueNotExistsQuery<out T : Any>(
        public val storeId: Long,
        public val key: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(doesStoreValueNotExists, mapper) {
        public override fun execute(): SqlCursor = driver.executeQuery(
            identifier = -942421980,
            sql = """
            |SELECT NOT EXISTS (
            |    SELECT 1
            |    FROM StoreValues
            |    WHERE storeId = ? AND key = ?
            |    LIMIT 1
            |)
            """.trimMargin(),
            parameters = 2,
        ) {
            bindLong(1, storeId)
            bindString(2, key)
        }

        /**
         * Fixed label of source file and query name, handy when logging which query ran.
         */
        public override fun toString(): String = "StoreValues.sq:doesStoreValueNotExists"
    }

    private inner class GetStoreValueByStoreIdAndKeyQuery<out T : Any>(
        public val storeId: Long,
        public val key: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(getStoreValueByStoreIdAndKey, mapper) {
        public override fun execute(): SqlCursor = driver.executeQuery(
            identifier = -1930579383,
            sql = """
            |SELECT key, value, timestamp
            |FROM StoreValues
            |WHERE storeId = ? AND key = ?
            """.trimMargin(),
            parameters = 2,
        ) {
            bindLong(1, storeId)
            bindString(2, key)
        }

        public override fun toString(): String = "StoreValues.sq:getStoreValueByStoreIdAndKey"
    }

    /**
     * Takes no key, so execute() returns every row for the store in whatever order SQLite yields,
     * since the SELECT has no ORDER BY.
     */
    private inner class GetStoreValuesByStoreIdQuery<out T : Any>(
        public val storeId: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(getStoreValuesByStoreId, mapper) {
        public override fun execute(): SqlCursor = driver.executeQuery(
            identifier = -192632490,
            sql = """
            |SELECT key, value, timestamp
            |FROM StoreValues
            |WHERE storeId = ?
            """.trimMargin(),
            parameters = 1,
        ) {
            bindLong(1, storeId)
        }

        public override fun toString(): String = "StoreValues.sq:getStoreValuesByStoreId"
    }
}

/*
 * Runs the SQL for the Stores table and returns each read as a lazy SQLDelight Query that hits the
 * database through the shared driver each time it is executed. Every read method feeds the Query
 * one of six copy-on-write lists, which the library uses as the list of live queries to notify.
 * insertOrAbortStore writes a row and then notifies all six lists, so observers of any read re-run
 * it. Cursor columns are read by position, so each mapper must follow the column order of its
 * SELECT.
 */
package com.walletconnect.android.sdk.core.android

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import com.walletconnect.android.sdk.storage.data.dao.sync.Stores
import com.walletconnect.android.sdk.storage.data.dao.sync.StoresQueries

/**
 * The database reference is only used to reach the same instance's listener lists when notifying
 * after an insert.
 */
internal class StoresQueriesImpl(
    private val database: AndroidCoreDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), StoresQueries {
    /**
     * Each list collects the live Query objects of one read; copyOnWriteList lets a notification
     * walk the list while listeners are added or removed.
     */
    internal val getStoresByAccountId: MutableList<Query<*>> = copyOnWriteList()

    internal val getStoreIdByAccountIdAndName: MutableList<Query<*>> = copyOnWriteList()

    internal val getStoreTopicByAccountIdAndName: MutableList<Query<*>> = copyOnWriteList()

    internal val getStoreByTopic: MutableList<Query<*>> = copyOnWriteList()

    internal val getAllTopics: MutableList<Query<*>> = copyOnWriteList()

    internal val doesStoreNotExists: MutableList<Query<*>> = copyOnWriteList()

    /**
     * The mapper gets id, accountId, name, symKey and topic from cursor columns 0 to 4. Each !!
     * throws a NullPointerException if that column is NULL.
     */
    override fun <T : Any> getStoresByAccountId(accountId: String, mapper: (
        id: Long,
        accountId: String,
        name: String,
        symKey: String,
        topic: String
    ) -> T): Query<T> = GetStoresByAccountIdQuery(accountId) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!
        )
    }

    /**
     * This overload passes the columns unchanged into a Stores object.
     */
    override fun getStoresByAccountId(accountId: String): Query<Stores> = getStoresByAccountId(accountId
    ) { id, accountId_, name, symKey, topic ->
      Stores(id, accountId_, name, symKey, topic)
    }

    /**
     * Yields column 0 (id) from every row that matches both accountId and name. If no row matches,
     * the result set is empty.
     */
    override fun getStoreIdByAccountIdAndName(accountId: String, name: String): Query<Long> = GetStoreIdByAccountIdAndNameQuery(accountId, name) { cursor ->
        cursor.getLong(0)!!
    }

    override fun getStoreTopicByAccountIdAndName(accountId: String, name: String): Query<String> = GetStoreTopicByAccountIdAndNameQuery(accountId, name) { cursor ->
        cursor.getString(0)!!
    }

    override fun <T : Any> getStoreByTopic(topic: String, mapper: (
        id: Long,
        accountId: String,
        name: String,
        symKey: String,
        topic: String
    ) -> T): Query<T> = GetStoreByTopicQuery(topic) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!
        )
    }

    override fun getStoreByTopic(topic: String): Query<Stores> = getStoreByTopic(topic
    ) { id, accountId, name, symKey, topic_ ->
      Stores(id, accountId, name, symKey, topic_)
    }

    /**
     * With no parameters to bind, this builds a plain Query inline instead of an inner subclass.
     * The number is the driver's statement identifier.
     */
    override fun getAllTopics(): Query<String> = Query(-402681346, getAllTopics, driver, "Stores.sq", "getAllTopics", """
  |SELECT topic
  |FROM Stores
  """.trimMargin()) { cursor ->
    cursor.getString(0)!!
  }

    /**
     * SELECT NOT EXISTS gives the integer 0 or 1, which is compared with 1L. For example, when a
     * row with this accountId and name exists the value is 0, so the result is false.
     */
    override fun doesStoreNotExists(accountId: String, name: String): Query<Boolean> = DoesStoreNotExistsQuery(accountId, name) { cursor ->
        cursor.getLong(0)!! == 1L
    }

    override fun insertOrAbortStore(
        accountId: String,
        name: String,
        symKey: String,
        topic: String
    ) {
    // Under OR ABORT a constraint violation stops the statement and the driver throws. The
    // notifyQueries call below is then never reached.
    driver.execute(-1783935364, """
    |INSERT OR ABORT INTO Stores(accountId, name, symKey, topic)
    |VALUES (?, ?, ?, ?)
    """.trimMargin(), 4) {
      // Bind indices are 1-based and follow the order of the placeholders in VALUES.
      bindString(1, accountId)
      bindString(2, name)
      bindString(3, symKey)
      bindString(4, topic)
    }
    // Every query on the Stores table has to be refreshed after an insert
    notifyQueries(-1783935364, {database.storesQueries.getStoreIdByAccountIdAndName + database.storesQueries.getStoreByTopic + database.storesQueries.getAllTopics + database.storesQueries.getStoresByAccountId + database.storesQueries.getStoreTopicByAccountIdAndName + database.storesQueries.doesStoreNotExists})
  }

/**
 * Declared inner so it can use the enclosing driver and listener list. The accountId captured here
 * is bound again on every execute, including each re-run after a notification.
 */
inner class GetStoresByAccountIdQuery<out T : Any>(
  val accountId: String,
  mapper: (SqlCursor) -> T
) : Query<T>(getStoresByAccountId,  mapper) {
  override fun execute(): SqlCursor = driver.executeQuery(454183256, """
  |SELECT id, accountId, name, symKey, topic
  |FROM Stores
  |WHERE accountId = ?
  """.trimMargin(), 1) {
    bindString(1, accountId)
  }

  override fun toString(): String = "Stores.sq:getStoresByAccountId"
}

/**
 * Uses the same pattern as GetStoresByAccountIdQuery, with two bound parameters in the order of
 * the WHERE clause.
 */
inner class GetStoreIdByAccountIdAndNameQuery<out T : Any>(
  val accountId: String,
  val name: String,
  mapper: (SqlCursor) -> T
) : Query<T>(getStoreIdByAccountIdAndName,  mapper) {
  override fun execute(): SqlCursor = driver.executeQuery(-592408826, """
  |SELECT id
  |FROM Stores
  |WHERE accountId = ? AND name = ?
  """.trimMargin(), 2) {
    bindString(1, accountId)
    bindString(2, name)
  }

  override fun toString(): String = "Stores.sq:getStoreIdByAccountIdAndName"
}

/**
 * Has the same filter as the id lookup but selects only the topic column.
 */
inner class GetStoreTopicByAccountIdAndNameQuery<out T : Any>(
  val accountId: String,
  val name: String,
  mapper: (SqlCursor) -> T
) : Query<T>(getStoreTopicByAccountIdAndName,  mapper) {
  override fun execute(): SqlCursor = driver.executeQuery(527432486, """
  |SELECT topic
  |FROM Stores
  |WHERE accountId = ? AND name = ?
  """.trimMargin(), 2) {
    bindString(1, accountId)
    bindString(2, name)
  }

  override fun toString(): String = "Stores.sq:getStoreTopicByAccountIdAndName"
}

/**
 * Matches on topic alone, so it returns every row that shares the topic.
 */
inner class GetStoreByTopicQuery<out T : Any>(
  val topic: String,
  mapper: (SqlCursor) -> T
) : Query<T>(getStoreByTopic,  mapper) {
  override fun execute(): SqlCursor = driver.executeQuery(-556632962, """
  |SELECT id, accountId, name, symKey, topic
  |FROM Stores
  |WHERE topic = ?
  """.trimMargin(), 1) {
    bindString(1, topic)
  }

  override fun toString(): String = "Stores.sq:getStoreByTopic"
}

/**
 * LIMIT 1 in the subquery means it only has to find the first match.
 */
inner class DoesStoreNotExistsQuery<out T : Any>(
  val accountId: String,
  val name: String,
  mapper: (SqlCursor) -> T
) : Query<T>(doesStoreNotExists,  mapper) {
  override fun execute(): SqlCursor = driver.executeQuery(544412502, """
  |SELECT NOT EXISTS (
  |    SELECT 1
  |    FROM Stores
  |    WHERE accountId = ? AND name = ?
  |    LIMIT 1
  |)
  """.trimMargin(), 2) {
    bindString(1, accountId)
    bindString(2, name)
  }

  override fun toString(): String = "Stores.sq:doesStoreNotExists"
}
}

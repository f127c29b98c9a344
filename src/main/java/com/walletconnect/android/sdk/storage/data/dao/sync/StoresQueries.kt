/*
 * Declares the insert and lookup operations over stores rows, and as a Transacter lets callers
 * group these calls in one transaction. Each lookup returns a SQLDelight Query that runs when its
 * results are read.
 */
package com.walletconnect.android.sdk.storage.data.dao.sync

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface StoresQueries : Transacter {
  /**
   * Takes no id, so the caller never supplies the id column.
   */
  public fun insertOrAbortStore(
    accountId: String,
    name: String,
    symKey: String,
    topic: String,
  )

  public fun getAllTopics(): Query<String>

  public fun getStoresByAccountId(accountId: String): Query<Stores>

  /**
   * Builds each result with the given mapper from the five columns instead of creating Stores.
   */
  public fun <T : Any> getStoresByAccountId(accountId: String, mapper: (
    id: Long,
    accountId: String,
    name: String,
    symKey: String,
    topic: String,
  ) -> T): Query<T>

  public fun getStoreByTopic(topic: String): Query<Stores>

  public fun <T : Any> getStoreByTopic(topic: String, mapper: (
    id: Long,
    accountId: String,
    name: String,
    symKey: String,
    topic: String,
  ) -> T): Query<T>

  public fun getStoreIdByAccountIdAndName(accountId: String, name: String): Query<Long>

  public fun getStoreTopicByAccountIdAndName(accountId: String, name: String): Query<String>

  public fun doesStoreNotExists(accountId: String, name: String): Query<Boolean>
}

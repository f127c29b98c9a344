/*
 * Stand-in for the WalletConnect v2 SDK's generated StoreValues queries interface and row classes
 * (com.walletconnect:android-core, which no registry serves), as the project's StoreValuesQueriesImpl
 * implements them.
 */
package com.walletconnect.android.sdk.storage.data.dao.sync

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

data class GetStoreValuesByStoreId(val key: String, val value_: String, val timestamp: Long)

data class GetStoreValueByStoreIdAndKey(val key: String, val value_: String, val timestamp: Long)

interface StoreValuesQueries : Transacter {
    fun <T : Any> getStoreValuesByStoreId(storeId: Long, mapper: (key: String, value_: String, timestamp: Long) -> T): Query<T>
    fun getStoreValuesByStoreId(storeId: Long): Query<GetStoreValuesByStoreId>
    fun <T : Any> getStoreValueByStoreIdAndKey(storeId: Long, key: String, mapper: (key: String, value_: String, timestamp: Long) -> T): Query<T>
    fun getStoreValueByStoreIdAndKey(storeId: Long, key: String): Query<GetStoreValueByStoreIdAndKey>
    fun doesStoreValueNotExists(storeId: Long, key: String): Query<Boolean>
    fun insertOrAbortStoreValue(storeId: Long, key: String, value_: String, timestamp: Long)
    fun updateStoreValue(value_: String, timestamp: Long, storeId: Long, key: String)
    fun deleteStoreValue(storeId: Long, key: String)
}

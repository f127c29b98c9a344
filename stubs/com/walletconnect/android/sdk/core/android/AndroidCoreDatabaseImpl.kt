/*
 * Stand-in for the WalletConnect v2 SDK's generated SQLDelight database (com.walletconnect:android-core,
 * which no registry serves): it holds the Stores and StoreValues queries that the project's copies of
 * StoresQueriesImpl and StoreValuesQueriesImpl implement, over one driver.
 */
package com.walletconnect.android.sdk.core.android

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class AndroidCoreDatabaseImpl(driver: SqlDriver) : TransacterImpl(driver) {
    val storesQueries: StoresQueriesImpl = StoresQueriesImpl(this, driver)
    val storeValuesQueries: StoreValuesQueriesImpl = StoreValuesQueriesImpl(this, driver)
}

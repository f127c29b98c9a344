/*
 * Carries one stored row as an immutable value, one property per column.
 */
package com.walletconnect.android.sdk.storage.data.dao.sync

public data class Stores(
  public val id: Long,
  public val accountId: String,
  public val name: String,
  public val symKey: String,
  public val topic: String,
) {
  /**
   * Prints every field on its own line, symKey included.
   */
  override fun toString(): String = """
  |Stores [
  |  id: $id
  |  accountId: $accountId
  |  name: $name
  |  symKey: $symKey
  |  topic: $topic
  |]
  """.trimMargin()
}

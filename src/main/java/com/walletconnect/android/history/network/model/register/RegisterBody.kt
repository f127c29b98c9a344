/*
 * Holds a list of tags and a relay URL as non-null JSON properties named tags and relayUrl.
 */
package com.walletconnect.android.history.network.model.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterBody(
    @Json(name = "tags")
    val tags: List<String>,
    @Json(name = "relayUrl")
    val relayUrl: String
)

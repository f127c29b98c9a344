/*
 * Response whose single field, duration, is read from the JSON key d.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

class CountdownModel(
    @SerializedName("d")
    val duration: Long
): ServerResponseModel()

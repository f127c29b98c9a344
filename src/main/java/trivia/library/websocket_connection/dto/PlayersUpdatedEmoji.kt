/*
 * Response pairing a username from uN with an emoji integer under its own name.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

data class PlayersUpdatedEmoji(
    @SerializedName("uN")
    val username: String,
    val emoji: Int
) : ServerResponseModel()

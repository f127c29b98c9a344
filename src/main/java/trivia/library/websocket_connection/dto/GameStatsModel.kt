/*
 * Response whose playerCount is read from the JSON key ig as a Long.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

class GameStatsModel(
    @SerializedName("ig") val playerCount: Long
) : ServerResponseModel()

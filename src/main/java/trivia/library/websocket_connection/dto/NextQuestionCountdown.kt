/*
 * Response with a duration from key d and an integer type from key t.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

class NextQuestionCountdown(
    @SerializedName("d")
    val duration: Long,
    @SerializedName("t")
    val type: Int
): ServerResponseModel()

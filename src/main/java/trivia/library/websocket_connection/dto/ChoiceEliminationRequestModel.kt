/*
 * Request body Gson writes under the short keys ms, o and k; it is not a ServerResponseModel
 * subtype.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

class ChoiceEliminationRequestModel(
    @SerializedName("ms")
    private val time: Long,
    @SerializedName("o")
    val order: Int,
    @SerializedName("k")
    val questionKey: String
)

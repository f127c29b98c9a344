/*
 * Same keys ms, o and k as ChoiceEliminationRequestModel, but time is public.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

class ExtraLifeRequestModel(
    @SerializedName("ms")
    val time: Long,
    @SerializedName("o")
    val order: Int,
    @SerializedName("k")
    val questionKey: String
)

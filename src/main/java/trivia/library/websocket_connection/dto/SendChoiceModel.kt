/*
 * Carries an answer submission under short keys ms, c, k and el; Gson by default leaves out el
 * when choiceEliminated is null.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

class SendChoiceModel(
    @SerializedName("ms")
    private val time: Long,
    @SerializedName("c")
    val choiceIndexes: List<Int>,
    @SerializedName("k")
    private val questionKey: String,
    @SerializedName("el")
    private val choiceEliminated: Boolean?
)

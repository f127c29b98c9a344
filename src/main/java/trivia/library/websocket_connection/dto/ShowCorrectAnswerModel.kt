/*
 * Server reveal of a question's result: correct index under a, per-choice stats under st, question
 * key under k.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

class ShowCorrectAnswerModel(
    @SerializedName("a")
    val answerIndex: Int,
    @SerializedName("st")
    val answerStats: List<Long>,
    @SerializedName("k")
    val questionKey: String,
) : ServerResponseModel()

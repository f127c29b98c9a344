/*
 * Server payload announcing a question, mapping short keys o, s, sg and k to order, secret, stage
 * and questionKey; winAward may be null.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

class ShowQuestionModel(
    @SerializedName("o")
    val order: Int,
    @SerializedName("s")
    val secret: String,
    @SerializedName("sg")
    val stage: Int,
    @SerializedName("k")
    val questionKey: String,
    @SerializedName("winAward")
    val winAward: WinAward?
) : ServerResponseModel()

/*
 * Holds a chat message and its time under short keys m and ms, and is marked deprecated.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

@Deprecated(message = "")
class SendMessageModel{
    @SerializedName("m")
    private lateinit var message: String
    @SerializedName("ms")
    private var time: Long = 0
}

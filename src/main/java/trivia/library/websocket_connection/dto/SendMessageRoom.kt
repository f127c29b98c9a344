/*
 * Outgoing room chat message whose action is MessageChannelEvent.SendMessage's name; id and
 * userName keep their field names, while time and message become ms and m.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

class SendMessageRoom(
    private val id: String,
    private val userName: String,
    @SerializedName("ms")
    private val time: Long,
    @SerializedName("m")
    private val message: String
) : RoomSendModel(MessageChannelEvent.SendMessage.name)

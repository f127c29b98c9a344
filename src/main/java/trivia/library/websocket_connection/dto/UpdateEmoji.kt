/*
 * Outgoing emoji update tagged with RoomChannel.UpdateEmoji's name, sendEmoji, as action; username
 * is written under the userName key.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

class UpdateEmoji(
    private val id: String,
    private val emoji: Int,
    @SerializedName("userName")
    private val username: String,
) : RoomSendModel(RoomChannel.UpdateEmoji.name)

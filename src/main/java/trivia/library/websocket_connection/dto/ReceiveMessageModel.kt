/*
 * Chat message response whose userName and message come from uN and m.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

class ReceiveMessageModel: ServerResponseModel() {
    @SerializedName("uN")
    lateinit var userName: String

    @SerializedName("m")
    lateinit var message: String

    /**
     * Gson skips transient fields, so avatar throws if read before it is assigned.
     */
    @Transient
    lateinit var avatar: String

    @Transient
    var uid: Long = 0

    @Transient
    var isMe = false

    @Transient
    var muted = false
}

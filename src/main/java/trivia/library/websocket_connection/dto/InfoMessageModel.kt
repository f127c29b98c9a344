/*
 * Response whose message comes from key m; reading it while unset throws.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

class InfoMessageModel: ServerResponseModel() {
    @SerializedName("m")
    lateinit var message: String
}

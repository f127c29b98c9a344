/*
 * Server instruction carrying a new stream URL, read from the dest key.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

class SwitchStreamModel : ServerResponseModel(){
    @SerializedName("dest")
    lateinit var streamUrl: String
}

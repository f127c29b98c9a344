/*
 * Response whose fetchUrl comes from dest; reading it while unset throws.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

class FetchPresetModel : ServerResponseModel() {
    @SerializedName("dest")
    lateinit var fetchUrl: String
}

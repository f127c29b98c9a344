/*
 * Response carrying an optional WinAward under the JSON key wa.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

class DistributeUserAward(
    @SerializedName("wa")
    val winAward: WinAward?,
) : ServerResponseModel()

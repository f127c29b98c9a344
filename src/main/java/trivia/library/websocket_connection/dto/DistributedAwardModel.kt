/*
 * Single success flag read from key sc; not a ServerResponseModel.
 */
package trivia.library.websocket_connection.dto

import com.google.gson.annotations.SerializedName

class DistributedAwardModel(@SerializedName("sc") val success: Boolean)

/*
 * Declares the Retrofit call that POSTs a RestPublishModel to contest/message/{contestId}. The
 * caller supplies the Authorization header, and the Connection header defaults to Keep-Alive.
 */
package trivia.plugin.rest_websocket.data

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import trivia.plugin.rest_websocket.model.RestPublishModel

interface RestPublishApi {
    @POST("contest/message/{contestId}")
    suspend fun publishMessage(
        @Header("Authorization") authorization: String,
        @Header("Connection") connection: String = "Keep-Alive",
        @Path("contestId") contestId: String,
        @Body request: RestPublishModel,
    )
}

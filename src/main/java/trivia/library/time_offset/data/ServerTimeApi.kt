/*
 * Retrofit endpoint that returns server times as a list of longs.
 */
package trivia.library.time_offset.data

import retrofit2.http.GET

interface ServerTimeApi {

    @GET("time")
    suspend fun getServerTimes(): List<Long>
}

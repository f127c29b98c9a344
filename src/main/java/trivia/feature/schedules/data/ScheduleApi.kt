/*
 * Retrofit suspend declarations for VIP contest participation and schedule listing. Every call
 * sends the caller's string unchanged as the Authorization header. Joining and leaving share one
 * participate path and differ only by HTTP verb, while the list call takes its whole filter from
 * the query map.
 */
package trivia.feature.schedules.data

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap
import trivia.feature.schedules.data.dto.RegisterScheduleResponse
import trivia.feature.schedules.domain.model.Schedule

interface ScheduleApi {
    /**
     * contestId is substituted into the path segment, and the response body is parsed into
     * RegisterScheduleResponse.
     */
    @PUT("contest/vip/{contestId}/participate")
    suspend fun registerToVipSchedule(
        @Header("Authorization") authorization: String,
        @Path("contestId") contestId: String
    ): RegisterScheduleResponse

    /**
     * Any type filter comes only from the queries map, so one endpoint can list schedules of
     * several types.
     */
    @GET("contest/vip")
    suspend fun fetchVipSchedules(
        @Header("Authorization") authorization: String,
        @QueryMap queries: Map<String, String>
    ): List<Schedule>

    @DELETE("contest/vip/{contestId}/participate")
    suspend fun unregisterFromVipSchedule(
        @Header("Authorization") authorization: String,
        @Path("contestId") contestId: String
    )
}

/*
 * Declares the contest endpoints as Retrofit suspend calls. Every call takes the caller's
 * Authorization header. All calls but preSet fill a contestId path segment, while preSet is given
 * its whole URL per call. Joining and multiplying the reward are PUTs, awarding is a POST with a
 * JSON body, and the rest are GETs whose responses the converter parses into the domain models.
 */
package trivia.feature.contest.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url
import trivia.feature.contest.data.dto.DistributeAwardRequestModel
import trivia.feature.contest.domain.model.ContestPlayerModel
import trivia.feature.contest.domain.model.ContestPresenceModel
import trivia.feature.contest.domain.model.ContestQuestionItem
import trivia.feature.contest.domain.model.ContestResponseModel

/** The contest endpoints of the game's REST API. */
interface ContestApi {
    /**
     * A PUT with no body: the token and the contest id are its only inputs.
     */
    @PUT("contest/{contestId}/join")
    suspend fun joinLiveContest(
        @Header("Authorization") authorization: String,
        @Path("contestId") contestId: String,
    ): ContestResponseModel

    /** The pre-set questions come from the URL the FetchPreset event names. */
    @GET
    suspend fun preSet(
        @Header("Authorization") authorization: String,
        @Url id: String,
    ): List<ContestQuestionItem>

    /**
     * Returns a single presence model for the contest, unlike contestPlayers, which returns a
     * list.
     */
    @GET("contest/{contestId}/presence")
    suspend fun presentUsers(
        @Header("Authorization") authorization: String,
        @Path("contestId") id: String,
    ): ContestPresenceModel

    @GET("contest/{contestId}/players")
    suspend fun contestPlayers(
        @Header("Authorization") authorization: String,
        @Path("contestId") id: String,
    ): List<ContestPlayerModel>

    /**
     * The username fills the second path segment; Retrofit path-encodes it, so characters such as
     * a slash don't split the path.
     */
    @GET("contest/{contestId}/players/{username}")
    suspend fun player(
        @Header("Authorization") authorization: String,
        @Path("contestId") contestId: String,
        @Path("username") id: String,
    ): ContestPlayerModel

    /**
     * A Unit return means only that no exception was thrown; no response body is read.
     */
    @PUT("contest/{contestId}/multiplyReward")
    suspend fun multiplyReward(
        @Header("Authorization") authorization: String,
        @Path("contestId") contestId: String,
    )

    /**
     * The Retrofit converter serializes the request into the body, which carries only the rank.
     */
    @POST("contest/{contestId}/award")
    suspend fun distributeAward(
        @Header("Authorization") authorization: String,
        @Path("contestId") contestId: String,
        @Body request: DistributeAwardRequestModel,
    )
}

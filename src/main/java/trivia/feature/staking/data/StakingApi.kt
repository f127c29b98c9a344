/*
 * Retrofit interface for the staking endpoints: reading the user's stakes, and adding or
 * cancelling a stake with a PUT whose body is the request object. Each call sends the given
 * authorization value as a header.
 */
package trivia.feature.staking.data

import java.io.IOException
import kotlin.collections.Map
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.QueryMap
import trivia.feature.staking.data.dto.AddStakeDto
import trivia.feature.staking.data.dto.CancelStakeDto
import trivia.feature.staking.domain.model.MyStakes
import trivia.feature.staking.domain.model.StakeResponse

interface StakingApi {
    /**
     * Query map entries become URL query parameters; DummyStakingApi reads a "before" key from
     * them.
     */
    @GET("profile/stakes")
    @Throws(IOException::class)
    suspend fun getMyStakes(
        @Header("Authorization") authorization: String,
        @QueryMap queries: Map<String, String>
    ): MyStakes

    @PUT("profile/stake/set")
    suspend fun addStake(
        @Header("Authorization") authorization: String,
        @Body request: AddStakeDto
    ): StakeResponse

    @PUT("profile/stake/cancel")
    suspend fun cancelStake(
        @Header("Authorization") authorization: String,
        @Body request: CancelStakeDto
    ): StakeResponse
}

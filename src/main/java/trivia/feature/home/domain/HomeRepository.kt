/*
 * The contract the home use cases call. Every server method takes the bearer token and returns an
 * Outcome, while getInfoBarItems is synchronous and reads remote-config data.
 */
package trivia.feature.home.domain

import trivia.feature.home.domain.model.DailyLoginInfoResponse
import trivia.feature.home.domain.model.DailyLoginRewardResponse
import trivia.feature.home.domain.model.DailySpinItem
import trivia.feature.home.domain.model.DailySpinRewardResponse
import trivia.feature.home.domain.model.HomeDataResponseModel
import trivia.feature.home.domain.model.HomeRequestModel
import trivia.feature.home.domain.model.InfoItem
import trivia.library.core.wrapper.Outcome

interface HomeRepository {
    suspend fun fetchHome(authorization: String, request: HomeRequestModel): Outcome<HomeDataResponseModel>
    suspend fun fetchDailyLoginInfo(authorization: String): Outcome<DailyLoginInfoResponse>
    suspend fun claimDailyLoginReward(authorization: String): Outcome<DailyLoginRewardResponse>
    suspend fun fetchSpinItems(authorization: String): Outcome<List<DailySpinItem>>
    /**
     * The response carries the reward and a next spin time in seconds, which SpinTheWheel
     * multiplies by 1000 into milliseconds.
     */
    suspend fun spinTheWheel(authorization: String): Outcome<DailySpinRewardResponse>
    /** The info-bar hints and facts, as the remote config lists them; empty when none are set. */
    fun getInfoBarItems(): List<InfoItem>
}

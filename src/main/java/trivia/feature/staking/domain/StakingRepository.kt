/*
 * Declares the staking data source; every call takes an authorization token and wraps its result
 * in Outcome.
 */
package trivia.feature.staking.domain

import java.math.BigDecimal
import trivia.feature.staking.domain.model.StakeResponse

import trivia.feature.staking.domain.model.MyStakes
import trivia.library.core.wrapper.Outcome

interface StakingRepository {
    /**
     * A null before is accepted and passed straight through.
     */
    suspend fun fetchMyStakes(authorization: String, before: Long?): Outcome<MyStakes>
    suspend fun cancelStake(authorization: String, stakeId: String): Outcome<StakeResponse>
    suspend fun stake(authorization: String, toBeStaked: Map<Int, BigDecimal>): Outcome<StakeResponse>
}

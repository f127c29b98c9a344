/*
 * Wraps the staking API calls in Outcome results, so any exception thrown by a call comes back as
 * Outcome.Error built with toFailure instead of propagating. Fetching the user's stakes runs on
 * the IO dispatcher and may make a second attempt after a pause. Cancelling and staking each make
 * a single attempt. Staking first turns its period-to-amount map into a request body on the IO
 * dispatcher.
 */
package trivia.feature.staking.data

import java.math.BigDecimal
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import trivia.feature.staking.data.dto.AddStakeDto
import trivia.feature.staking.data.dto.AddStakePayload
import trivia.feature.staking.data.dto.CancelStakeDto
import trivia.feature.staking.domain.StakingRepository
import trivia.feature.staking.domain.model.MyStakes
import trivia.feature.staking.domain.model.StakeResponse
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.rest_api.toFailure

class StakingDataRepository(
    private val api: StakingApi,
    private val dispatcherProvider: DispatcherProvider,
) : StakingRepository {

    override suspend fun fetchMyStakes(
        authorization: String,
        before: Long?,
    ): Outcome<MyStakes> = withContext(dispatcherProvider.io()) {
        var lastResult = fetchInternal(before, authorization)
        // Retry once after a delay, unless the call succeeded or the token has expired.
        repeat(1) { i ->
            if (lastResult is Outcome.Success ||
                (lastResult as? Outcome.Error)?.failureType is FailureType.TokenExpired
            ) {
                // Leaves the whole withContext block with the first result, so no delay or second
                // call happens.
                return@withContext lastResult
            }
            // The loop runs only with i = 0, so the pause is 2000 ms.
            val delayTime = (i + 1) * 2000L
            delay(delayTime)
            lastResult = fetchInternal(before, authorization)
        }
        // After the retry, the second result is returned whether it succeeded or failed.
        lastResult
    }

    private suspend fun fetchInternal(
        before: Long?,
        authorization: String,
    ): Outcome<MyStakes> {
        return try {
            // A null before gives an empty map, so no before parameter is sent; before = 42 gives
            // {"before": "42"}.
            val query = buildMap {
                before?.let { put("before", it.toString()) }
            }

            val result = api.getMyStakes(authorization, query)
            Outcome.Success(result)
        } catch (e: Throwable) {
            Outcome.Error(e.toFailure())
        }
    }

    override suspend fun cancelStake(
        authorization: String,
        stakeId: String,
    ): Outcome<StakeResponse> {
        return try {
            val result = api.cancelStake(authorization, CancelStakeDto(stakeId))
            Outcome.Success(result)
        } catch (e: Throwable) {
            Outcome.Error(e.toFailure())
        }
    }

    override suspend fun stake(
        authorization: String,
        toBeStaked: Map<Int, BigDecimal>,
    ): Outcome<StakeResponse> {
        return try {
            val request = withContext(dispatcherProvider.io()) {
                // One payload entry per map key, so each period is sent once.
                val payload = toBeStaked.entries
                    .map { (period, amount) ->
                        AddStakePayload(period = period, amount = amount)
                    }

                // An empty input map still produces a request, with an empty payload list.
                AddStakeDto(payload)
            }

            val result = api.addStake(authorization, request)
            Outcome.Success(result)
        } catch (e: Throwable) {
            Outcome.Error(e.toFailure())
        }
    }
}

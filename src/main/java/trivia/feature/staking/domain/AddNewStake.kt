/*
 * Places a new stake after checking it locally. The map from period to amount is first validated
 * on the default dispatcher against the session staking config and the total held in the wildcards
 * container. Any failure returns a Validation error before a token is fetched or the repository is
 * called. Otherwise the string from signOut() is used as the token for stakingRepository.stake. A
 * successful response is copied into the wildcards container before Unit is returned, and errors
 * pass through with their original failure.
 */
package trivia.feature.staking.domain

import java.math.BigDecimal
import java.math.BigDecimal.ZERO
import kotlinx.coroutines.withContext
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.validation.InputValidator
import trivia.library.core.validation.InvalidOutcomes
import trivia.library.core.validation.ValidationOutcome
import trivia.library.core.validation.ValidationTag
import trivia.library.core.validation.ValidationType
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

class AddNewStake(
    private val userAuthManager: UserAuthManager,
    private val stakingRepository: StakingRepository,
    private val dispatcherProvider: DispatcherProvider,
    private val sessionConfigs: SessionConfigs,
    private val wildcards: WildcardsContainer
) : InputValidator {
    suspend operator fun invoke(toBeStaked: Map<Int, BigDecimal>): Outcome<Unit> {
        val validationErrors = validateInputs(toBeStaked)
        if (validationErrors.isNotEmpty()) return Outcome.Error(
            FailureType.Validation(validationErrors)
        )
        val token = userAuthManager.signOut()
        // A null or blank token short-circuits to LoginRequired without contacting the repository.
        val result = if (token.isNullOrBlank()) {
            Outcome.Error(FailureType.LoginRequired)
        } else stakingRepository.stake(
            token,
            toBeStaked
        )

        // The wildcards container is refreshed from the response only on success, so its totals
        // stay unchanged when staking fails.
        if (result is Outcome.Success) {
            wildcards.setStakedAmount(result.data.pendingPayment)
            wildcards.getRewards(result.data.totalEarning)
            wildcards.updateStakingSummary(
                totalStaked = result.data.totalStaked,
                totalEarned = result.data.totalEarned,
                estimatedEarnings = result.data.estimatedEarnings
            )
        }

        if (result is Outcome.Error) {
            return Outcome.Error(
                result.failure
            )
        } else result as Outcome.Success

        return Outcome.Success(Unit)
    }

    /**
     * Returns one InvalidOutcomes per failing period check, one per amount entry with failures,
     * and at most one for the request-wide sum; an empty list means the input may be sent.
     */
    private suspend fun validateInputs(stakes: Map<Int, BigDecimal>): List<InvalidOutcomes> =
        withContext(dispatcherProvider.default()) {
            val invalidOutcomes = mutableListOf<InvalidOutcomes>()

            val userStakedTotal: BigDecimal = wildcards.totalStaked
            // Without a staking config, the global minimum falls back to zero.
            val perAmountMin = sessionConfigs.stakingConfig?.min ?: ZERO
            // A configured max of -1, or no config or max at all, leaves the global upper bound
            // uncapped (null).
            val totalAmountMax = sessionConfigs.stakingConfig?.max.let {
                if (it == BigDecimal("-1")) return@let null // null -> has no upper cap
                return@let it
            }

            stakes.forEach { rawStake ->
                val stakingPeriod = rawStake.key
                val stakedAmount = rawStake.value

                // Looks up the config entry whose period matches the key; null means the period is
                // not offered and fails the custom check below.
                val period = sessionConfigs.stakingConfig?.stakeConfig?.find { it.period == stakingPeriod }

                val periodIsValid: ValidationOutcome = validate(
                    ValidationTag.StakingPeriod,
                    ValidationType.Custom(null),
                    stakingPeriod
                ) { period != null }
                if (periodIsValid is ValidationOutcome.Invalid) {
                    val failures =
                        listOf(periodIsValid.failure)
                    val e = InvalidOutcomes(periodIsValid.tag, failures)
                    invalidOutcomes.add(e)
                }

                // for validation stakedAmount
                val _failures = mutableListOf<ValidationType>()
                val currentStakedAmountTag = ValidationTag.StakingAmount
                // The outcome shares the mutable _failures list, so failures added further down
                // appear in it; it is added to the result only if that list ends up non-empty.
                val outcome = InvalidOutcomes(currentStakedAmountTag, _failures)

                // Per-period bounds follow the same rule: a missing min is zero, and a missing max
                // or -1 means no period cap.
                val min = period?.min ?: ZERO
                val max = period?.max.let maxCap@{
                    if (it == BigDecimal("-1")) return@maxCap null // null -> has no upper cap
                    return@maxCap it
                }

                // The effective minimum is the larger of the period minimum and the global
                // minimum; for example, period 10 and global 25 give 25.
                val perAmountInterval = min.coerceAtLeast(perAmountMin)
                // The effective maximum is the smallest of whichever caps exist among the period
                // max, the global max and the wildcards total. For example, period 500, global
                // 1000 and total 300 give 300; with neither configured cap, only the total
                // applies.
                val totalAmountInterval =
                    if (max != null) {
                        if (totalAmountMax != null) {
                            max.coerceAtMost(totalAmountMax)
                                .coerceAtMost(userStakedTotal)
                        } else {
                            max.coerceAtMost(userStakedTotal)
                        }
                    } else {
                        if (totalAmountMax != null) {
                            totalAmountMax.coerceAtMost(userStakedTotal)
                        } else userStakedTotal
                    }

                // Both bounds are checked independently, so one amount can record both a min and a
                // max failure under the same StakingAmount tag.
                val perCurrentStakedAmountValidOutcome: ValidationOutcome = validateMin(
                    currentStakedAmountTag,
                    stakedAmount,
                    perAmountInterval
                )
                val totalCurrentStakedAmountValidOutcome: ValidationOutcome = validateMax(
                    currentStakedAmountTag,
                    stakedAmount,
                    totalAmountInterval
                )

                if (perCurrentStakedAmountValidOutcome is ValidationOutcome.Invalid) {
                    _failures.add(perCurrentStakedAmountValidOutcome.failure)
                }

                if (totalCurrentStakedAmountValidOutcome is ValidationOutcome.Invalid) {
                    _failures.add(totalCurrentStakedAmountValidOutcome.failure)
                }

                if (_failures.isNotEmpty()) {
                    invalidOutcomes.add(outcome)
                }
            }

            var _currentStakedAmount: BigDecimal = ZERO // total staked amount for a single request
            stakes.values.forEach { stakeAmount ->
                _currentStakedAmount += stakeAmount
            }

            // The request-wide cap ignores period maxima: it is the global max limited by the
            // wildcards total, or just that total when uncapped. For example, amounts 200 and 150
            // sum to 350 and fail against a cap of 300.
            val totalAmountInterval =
                if (totalAmountMax != null) {
                    totalAmountMax.coerceAtMost(userStakedTotal)
                } else userStakedTotal

            // The sum is checked only against the global minimum, not against any period minimum.
            val minivalOutcome: ValidationOutcome =
                validateMin(
                    ValidationTag.StakingAmount,
                    _currentStakedAmount,
                    perAmountMin
                )
            val maxivalOutcome: ValidationOutcome =
                validateMax(
                    ValidationTag.StakingAmount,
                    _currentStakedAmount,
                    totalAmountInterval
                )
            val errors: MutableList<ValidationType> = mutableListOf()
            val outcomes: InvalidOutcomes =
                InvalidOutcomes(ValidationTag.StakingAmount, errors)

            if (minivalOutcome is ValidationOutcome.Invalid) {
                errors += minivalOutcome.failure
            }
            if (maxivalOutcome is ValidationOutcome.Invalid) {
                errors += maxivalOutcome.failure
            }

            if (errors.isNotEmpty()) {
                invalidOutcomes += outcomes
            }

            return@withContext invalidOutcomes
        }


}

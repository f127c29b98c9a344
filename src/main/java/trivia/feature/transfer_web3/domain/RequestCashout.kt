/*
 * Validates a cashout against the wallet address and the user's coin totals, then submits it and
 * updates local coin state. invoke first runs validateInputs on the default dispatcher and returns
 * a validation failure with no network call. Only after that does it read the access token and, on
 * the IO dispatcher, track the event and call the repository. A successful response rewrites the
 * shared WildcardsContainer coin figures before the message is returned, so later validations see
 * the new balance.
 */
package trivia.feature.transfer_web3.domain

import java.math.BigDecimal

import kotlinx.coroutines.withContext

import trivia.feature.transfer_web3.domain.model.CashoutResponseModel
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
import trivia.library.logger.tracking.OKTracker

class RequestCashout(
    private val userAuthManager: UserAuthManager,
    private val repository: Web3Repository,
    private val tracker: OKTracker,
    private val dispatcherProvider: DispatcherProvider,
    private val wildcardsContainer: WildcardsContainer,
    private val sessionConfigs: SessionConfigs,
) : InputValidator {

    /**
     * Returns the server message on success; any failure, including a missing token, is passed on
     * with the same FailureType.
     */
    suspend operator fun invoke(
        address: String,
        amount: BigDecimal,
    ): Outcome<String> {
        val inputErrors = validateInputs(address, amount)
        if (inputErrors.isNotEmpty()) {
            return Outcome.Error(FailureType.Validation(inputErrors))
        }
        val accessToken = userAuthManager.getAccessToken()
        // A null or blank token yields LoginRequired, so nothing is tracked and no request is
        // sent.
        val outcome: Outcome<CashoutResponseModel> = if (accessToken.isNullOrBlank()) {
            Outcome.Error(FailureType.LoginRequired)
        } else {
            withContext(dispatcherProvider.io()) {
                // The event is recorded before the call, so it is logged even when the request
                // fails.
                tracker.trackEventTechnical("trivia_cashout_request")
                repository.cashoutRequest(
                    accessToken,
                    address,
                    amount
                )
            }
        }
        // The coin count is replaced by pendingPayment first, and withdrawableDepositAmount is
        // then added to it.
        if (outcome is Outcome.Success) {
            wildcardsContainer.setCoinCount(outcome.value.pendingPayment)
            wildcardsContainer.addCoins(outcome.value.withdrawableDepositAmount)
        }
        return when (outcome) {
            is Outcome.Error -> Outcome.Error(outcome.failure)
            is Outcome.Success -> Outcome.Success(outcome.value.message)
        }
    }

    /**
     * Returns at most two errors: one for the address and one from the amount checks, which stop
     * at the first rule that fails. An empty list means the inputs pass.
     */
    suspend fun validateInputs(address: String, amount: BigDecimal): List<InvalidOutcomes> {
        return withContext(dispatcherProvider.default()) {
            val errors = mutableListOf<InvalidOutcomes>()

            val addressValidationOutcome = validate(ValidationTag.ToWalletAddress, address)
            if (addressValidationOutcome is ValidationOutcome.Invalid) {
                errors.add(InvalidOutcomes(addressValidationOutcome.tag, listOf(addressValidationOutcome.type)))
            }

            val totalEarnedCoin = wildcardsContainer.totalStaked
            // Without web3 configs the fee is zero, so the first check rejects only zero or
            // negative amounts.
            val txFee = sessionConfigs.web3Configs?.triviaTransactionFee ?: BigDecimal.ZERO
            // Capping the balance at the staked total keeps minCashoutAmount from going negative.
            val coinBalance = wildcardsContainer.totalCoins
                .coerceAtMost(totalEarnedCoin)
            val minCashoutAmount = totalEarnedCoin.minus(coinBalance)
            val withdraw = amount.minus(coinBalance)

            // Amounts above the coin balance must still meet the configured minimum
            if (amount <= txFee) {
                errors.add(InvalidOutcomes(ValidationTag.Amount, listOf(ValidationType.MinimumValue(txFee))))
            } else if (amount > totalEarnedCoin) {
                errors.add(InvalidOutcomes(ValidationTag.Amount, listOf(ValidationType.MaximumValue(totalEarnedCoin))))
            } else if (coinBalance > BigDecimal.ZERO) {
                if (amount > coinBalance) {
                    // Example: staked 100, coins 30, configured minimum 20 gives minCashoutAmount
                    // 70. An amount of 40 leaves withdraw 10 and fails, while 60 leaves withdraw
                    // 30 and passes.
                    if (minCashoutAmount >= sessionConfigs.coinBalance) {
                        if (withdraw < sessionConfigs.coinBalance) {
                            errors.add(InvalidOutcomes(
                                ValidationTag.EarnedAmount,
                                listOf(ValidationType.MinimumValue(sessionConfigs.coinBalance))))
                        }
                    } else {
                        // In this branch every amount above the coin balance fails. Amounts at or
                        // above the minimum report estimatedEarnings as the maximum, and smaller
                        // ones report the minimum.
                        if (amount >= sessionConfigs.coinBalance) {
                            errors.add(InvalidOutcomes(
                                ValidationTag.Amount,
                                listOf(ValidationType.MaximumValue(wildcardsContainer.estimatedEarnings))))
                        } else {
                            errors.add(InvalidOutcomes(
                                ValidationTag.EarnedAmount,
                                listOf(ValidationType.MinimumValue(sessionConfigs.coinBalance))
                            ))
                        }
                    }
                }
            } else if (amount < sessionConfigs.coinBalance) {
                // With no positive coin balance, only the configured minimum applies to amounts
                // within the staked total.
                errors.add(InvalidOutcomes(
                    ValidationTag.Amount,
                    listOf(ValidationType.MinimumValue(sessionConfigs.coinBalance))
                ))
            }

            errors
        }
    }
}

/*
 * Validates a token deposit by appending one InvalidOutcomes entry per failing check to the
 * caller's errorList, then turning that list into a success or a validation error. The amount,
 * sender address and recipient address are checked independently, so one call can add up to three
 * entries.
 */
package trivia.ui_adapter.transfer_web3

import java.math.BigInteger
import trivia.library.core.StringResource
import trivia.library.core.validation.InvalidOutcomes
import trivia.library.core.validation.ValidationTag
import trivia.library.core.validation.ValidationType
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.localization.R
import trivia.library.logger.logging.OkLogLevel

fun validateTokenDepositChecks(
    bonusAmount: BigInteger,
    bonusTokenSymbol: String,
    fromAddress: String?,
    toAddress: String?,
    vm: WalletConnectVM,
    errorList: MutableList<InvalidOutcomes>
): Outcome<Unit> {
    // Only an exact zero amount is flagged here, and the message names the token symbol.
    if (bonusAmount == BigInteger.ZERO) {
        errorList.add(
            InvalidOutcomes(
                tag = ValidationTag.Amount,
                errorTypes = listOf(
                    ValidationType.Custom(message = StringResource(R.string.invalid_, bonusTokenSymbol))
                )
            )
        )
    }

    when {
        // Null and blank addresses share the BlankString outcome; because when stops at the first
        // match, a blank address is never also reported as too short.
        fromAddress == null || fromAddress.isBlank() -> {
            vm.loggerOf.e(
                tag = "web3_walletconnect",
                message = "validateTokenDeposit: fromAddress=$fromAddress",
                level = OkLogLevel.WARNING
            )
            errorList.add(
                InvalidOutcomes(tag = ValidationTag.WalletAddress, errorTypes = listOf(ValidationType.BlankString))
            )
        }

        // fromAddress is smart-cast to non-null here; anything under 40 characters, such as a
        // 38-character string, gets a Custom outcome with no message.
        fromAddress.length < 40 -> {
            vm.loggerOf.e(
                tag = "web3_walletconnect",
                message = "validateTokenDeposit: fromAddress.length(${fromAddress.length})",
                level = OkLogLevel.WARNING
            )
            errorList.add(
                InvalidOutcomes(
                    tag = ValidationTag.WalletAddress, errorTypes = listOf(ValidationType.Custom(message = null))
                )
            )
        }
    }

    when {
        // The recipient goes through the same two-step check under ToWalletAddress, but a blank
        // recipient is not logged.
        toAddress == null || toAddress.isBlank() -> {
            errorList.add(
                InvalidOutcomes(tag = ValidationTag.ToWalletAddress, errorTypes = listOf(ValidationType.BlankString))
            )
        }

        toAddress.length < 40 -> {
            vm.loggerOf.e(
                tag = "web3_walletconnect",
                message = "validateTokenDeposit: toAddress.length(${toAddress.length})",
                level = OkLogLevel.WARNING
            )
            errorList.add(
                InvalidOutcomes(
                    tag = ValidationTag.ToWalletAddress, errorTypes = listOf(ValidationType.Custom(message = null))
                )
            )
        }
    }

    // Because errorList belongs to the caller, entries already in it before this call also force
    // an Error result.
    return when {
        errorList.isEmpty() -> Outcome.Success(data = Unit)

        else -> Outcome.Error(failure = FailureType.Validation(errorList = errorList))
    }
}

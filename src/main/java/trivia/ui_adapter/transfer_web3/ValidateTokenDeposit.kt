/*
 * Checks a deposit amount and the sender and recipient addresses, adding one InvalidOutcomes to
 * the caller's errors list for each failing field. It then returns a validation Error carrying
 * that list, or Success when the list is empty. Every check runs even after an earlier one fails,
 * so several fields can be reported together. The list is only appended to, so entries the caller
 * put in it beforehand also make the result an Error.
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

/**
 * Validates token-deposit inputs.
 */
internal fun validateTokenDeposit(
    amount: BigInteger,
    amountText: String?,
    errors: MutableList<InvalidOutcomes>,
    fromAddress: String?,
    vm: WalletConnectV2VM,
    toAddress: String?,
): Outcome<Unit> {
    // Only exactly zero is rejected, and a negative amount passes this check. The message shows
    // amountText, or an empty argument when amountText is null.
    if (amount == BigInteger.ZERO) {
        errors.add(
            element = InvalidOutcomes(
                tag = ValidationTag.Amount,
                errorTypes = listOf(
                    ValidationType.Custom(
                        message = StringResource(
                            resource = R.string.invalid_,
                            arguments = arrayOf(
                                amountText.orEmpty(),
                            ),
                        ),
                    ),
                ),
            ),
        )
    }

    // A null or blank sender gets BlankString. A non-blank sender shorter than 40 characters, such
    // as a 10-character value, gets Custom with no message. Lengths of 40 or more pass, and no
    // format check is made.
    if (fromAddress.isNullOrBlank()) {
        vm.getLogger().logEventMessage(
            event = "web3_walletconnect_2",
            parameters = "validateTokenDeposit: fromAddress=$fromAddress",
            logLevel = OkLogLevel.WARNING,
        )

        errors.add(
            element = InvalidOutcomes(
                tag = ValidationTag.WalletAddress,
                errorTypes = listOf(
                    ValidationType.BlankString,
                ),
            ),
        )
    } else if (fromAddress.length < 40) {
        vm.getLogger().logEventMessage(
            event = "web3_walletconnect_2",
            parameters = "validateTokenDeposit: fromAddress.length(${fromAddress.length})",
            logLevel = OkLogLevel.WARNING,
        )

        errors.add(
            element = InvalidOutcomes(
                tag = ValidationTag.WalletAddress,
                errorTypes = listOf(
                    ValidationType.Custom(
                        message = null,
                    ),
                ),
            ),
        )
    }

    // The recipient follows the same rules as the sender, but only the too-short case is logged,
    // not the blank case.
    if (toAddress.isNullOrBlank()) {
        errors.add(
            element = InvalidOutcomes(
                tag = ValidationTag.ToWalletAddress,
                errorTypes = listOf(
                    ValidationType.BlankString,
                ),
            ),
        )
    } else if (toAddress.length < 40) {
        vm.getLogger().logEventMessage(
            event = "web3_walletconnect_2",
            parameters = "validateTokenDeposit: toAddress.length(${toAddress.length})",
            logLevel = OkLogLevel.WARNING,
        )

        errors.add(
            element = InvalidOutcomes(
                tag = ValidationTag.ToWalletAddress,
                errorTypes = listOf(
                    ValidationType.Custom(
                        message = null,
                    ),
                ),
            ),
        )
    }

    // The caller's own list instance is wrapped, so later changes to it show up in the failure.
    return if (errors.isNotEmpty()) {
        Outcome.Error(
            failure = FailureType.Validation(
                invalidOutcomes = errors,
            ),
        )
    } else {
        Outcome.Success(
            data = Unit,
        )
    }
}

/*
 * Turns balance-activity domain records into display models. Times arrive in seconds and are
 * multiplied by 1000 before formatTimestamp turns them into short text in the given time zone.
 * Amounts get the coin symbol. toActivityUIModel is the entry point: it builds the description
 * through resolveDescription and maps the prize, contest-fee and ticket-conversion info through
 * their own helpers. The other info objects are copied through unchanged. The caller supplies
 * getPendingText, which wraps an already formatted date into the pending message.
 */
package trivia.ui_adapter.earning.model

import java.math.BigDecimal
import java.text.DateFormat
import java.util.TimeZone
import java.util.UUID

import trivia.feature.balance_activity.domain.model.BalanceActivityModel
import trivia.feature.balance_activity.domain.model.BalanceContestFeeInfo
import trivia.feature.balance_activity.domain.model.BalanceOperationStatus
import trivia.feature.balance_activity.domain.model.BalancePrizeInfo
import trivia.feature.balance_activity.domain.model.BalanceTicketConversationInfo
import trivia.library.core.formatDate
import trivia.library.core.formatDateTime
import trivia.ui_adapter.core.formatAmountWithSymbol
import trivia.ui_adapter.core.model.DecimalFraction

/**
 * Every date in this file passes through here. With includeHour true, date and time both use the
 * SHORT style; with false, only the date is formatted, in SHORT style.
 */
fun formatTimestamp(
    timeMs: Long,
    timeZone: TimeZone,
    includeHour: Boolean = true
): String {
    return if (includeHour) {
        formatDateTime(
            timeMs,
            timeZone,
            DateFormat.SHORT,
            DateFormat.SHORT
        )
    } else {
        formatDate(
            timeMs,
            timeZone,
            DateFormat.SHORT
        )
    }
}

// Without a description, a pending operation shows its pending time instead.
fun resolveDescription(
    status: BalanceOperationStatus?,
    operationDescription: String?,
    pendingOperationTime: Long?,
    getPendingText: (String) -> String,
    pendingTextHour: Boolean,
    timeZone: TimeZone,
): CharSequence? {
    // A whitespace-only description counts as missing, just like null. A non-blank description is
    // returned unchanged, whatever the status is.
    return when {
        operationDescription.isNullOrBlank() -> {
            when {
                // Example: a PENDING operation with pendingOperationTime 1700000000 is formatted
                // as 1700000000000 ms, and getPendingText builds the final text from that date.
                // Any other status, or a null time, gives a null description.
                status == BalanceOperationStatus.PENDING && pendingOperationTime != null -> {
                    val formatedDate = formatTimestamp(
                        pendingOperationTime * 1000,
                        timeZone,
                        pendingTextHour,
                    )
                    val text = getPendingText(formatedDate)
                    text
                }

                else -> null
            }
        }

        else -> operationDescription
    }
}


fun BalanceActivityModel.toActivityUIModel(
    coinSymbol: String,
    decimalFraction: DecimalFraction,
    getPendingText: (String) -> String,
    pendingTextHour: Boolean,
    timeZone: TimeZone,
): BalanceActivityUIModel {
    // operationDate is in seconds. It is always formatted with the hour shown, unlike pending
    // text, where pendingTextHour decides.
    val date = formatTimestamp(operationDate * 1000L, timeZone)

    // The id is a fresh random UUID, so mapping the same record twice yields different ids. type
    // and status must not be null, or the !! operators throw a NullPointerException. balance is
    // null when balanceAfter is null, but amount is always formatted.
    return BalanceActivityUIModel(
        id = UUID.randomUUID().toString(),
        date = date,
        balance = balanceAfter?.let { formatAmountWithSymbol(it, decimalFraction, coinSymbol) },
        amount = formatAmountWithSymbol(amount, decimalFraction, coinSymbol),
        amountState = AmountState.resolve(amount),
        operationType = type!!,
        status = status!!,
        description = resolveDescription(
            status,
            operationDescription,
            pendingOperationTime,
            getPendingText,
            pendingTextHour,
            timeZone,
        ),
        ibanInfo = ibanInfo,
        triviaInfo = triviaInfo,
        bonusInfo = bonusInfo,
        paypalInfo = paypalInfo,
        venmoInfo = venmoInfo,
        dailySpinInfo = dailySpinInfo,
        cardInfo = cardInfo,
        purchaseInfo = purchaseInfo,
        dailyLoginInfo = dailyAwardInfo,
        toslaInfo = toslaInfo,
        paperCheckInfo = paperCheckInfo,
        prizeInfo = prizeInfo?.toPrizeUIInfo(timeZone),
        contestFeeInfo = contestFeeInfo.toContestFeeUIInfo(timeZone),
        ticketConversationInfo = ticketConversationInfo?.toTicketConversationUIInfo(coinSymbol)
    )
}

/**
 * The receiver is nullable, so the caller can pass contestFeeInfo directly, and null maps to null.
 * A contestTime of zero or less becomes an empty string instead of a formatted date.
 */
fun BalanceContestFeeInfo?.toContestFeeUIInfo(
    timeZone: TimeZone
): BalanceContestFeeUIInfo? {
    this ?: return null
    val date =
        if (this.contestTime > 0L) {
            formatTimestamp(
                this.contestTime * 1000L,
                timeZone
            )
        } else {
            ""
        }
    return BalanceContestFeeUIInfo(
        title = this.contestTitle,
        contestTime = date,
    )
}


/**
 * Follows the same rule as the contest fee: null receiver gives null, and a contestTime of zero or
 * less gives an empty string. title and description are copied as they are.
 */
fun BalancePrizeInfo?.toPrizeUIInfo(
    timeZone: TimeZone
): BalancePrizeUIInfo? {
    this ?: return null
    val date =
        if (this.contestTime > 0L) {
            formatTimestamp(
                this.contestTime * 1000L,
                timeZone
            )
        } else {
            ""
        }
    return BalancePrizeUIInfo(
        title = this.title,
        description = this.description,
        contestTime = date,
    )
}

/**
 * The receiver is non-null, so the caller guards it with ?. instead. convertedTicketCount is
 * passed through unchanged.
 */
fun BalanceTicketConversationInfo.toTicketConversationUIInfo(
    coinSymbol: String
): BalanceTicketConversationUIInfo {
    // The amount is formatted with DecimalFraction.ZERO, not with the decimalFraction used for the
    // other amounts.
    return BalanceTicketConversationUIInfo(
        convertedTicketCount = convertedTicketCount,
        conversationAmount = formatAmountWithSymbol(
            amount = BigDecimal.valueOf(conversationAmount),
            decimalFraction = DecimalFraction.ZERO,
            coinSymbol = coinSymbol
        ),
    )
}

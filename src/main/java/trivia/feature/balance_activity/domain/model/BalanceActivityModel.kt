/*
 * Describes one balance operation as an immutable value, with a required date and amount and
 * optional balance, type, status, pending time and description.
 */
package trivia.feature.balance_activity.domain.model

import java.math.BigDecimal

/**
 * Every detail field is nullable, so readers must handle absent detail; dailySpinInfo and
 * dailyAwardInfo share the DailySpinInfo type.
 */
data class BalanceActivityModel(
    val operationDate: Long,
    val balanceAfter: BigDecimal?,
    val amount: BigDecimal,
    val type: BalanceOperationType?,
    val status: BalanceOperationStatus?,
    val pendingOperationTime: Long?,
    val operationDescription: String?,
    val ibanInfo: BalanceIbanInfo?,
    val toslaInfo: BalanceToslaInfo?,
    val prizeInfo: BalancePrizeInfo?,
    val purchaseInfo: BalancePurchaseInfo?,
    val cardInfo: BalanceCardInfo?,
    val paypalInfo: BalancePaypalInfo?,
    val venmoInfo: BalanceVenmoInfo?,
    val paperCheckInfo: BalancePaperCheckInfo?,
    val contestFeeInfo: BalanceContestFeeInfo?,
    val ticketConversationInfo: BalanceTicketConversationInfo?,
    val bonusInfo: BalanceBonusInfo?,
    val triviaInfo: TriviaInfo?,
    val dailySpinInfo: DailySpinInfo?,
    val dailyAwardInfo: DailySpinInfo?
)

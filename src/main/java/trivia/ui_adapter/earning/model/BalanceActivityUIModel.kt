package trivia.ui_adapter.earning.model

import trivia.feature.balance_activity.domain.model.BalanceBonusInfo
import trivia.feature.balance_activity.domain.model.BalanceCardInfo
import trivia.feature.balance_activity.domain.model.BalanceIbanInfo
import trivia.feature.balance_activity.domain.model.BalanceOperationStatus
import trivia.feature.balance_activity.domain.model.BalanceOperationType
import trivia.feature.balance_activity.domain.model.BalancePaperCheckInfo
import trivia.feature.balance_activity.domain.model.BalancePaypalInfo
import trivia.feature.balance_activity.domain.model.BalancePurchaseInfo
import trivia.feature.balance_activity.domain.model.BalanceToslaInfo
import trivia.feature.balance_activity.domain.model.BalanceVenmoInfo
import trivia.feature.balance_activity.domain.model.DailySpinInfo
import trivia.feature.balance_activity.domain.model.TriviaInfo

/**
 * Data class, so equals and hashCode cover every property, including the CharSequence fields,
 * whose equality depends on their concrete class. Every detail block is nullable and nothing here
 * ties a block to type or status, so readers must handle null for each. dailyLoginInfo reuses the
 * DailySpinInfo type.
 */
data class BalanceActivityUIModel(
    val id: String,
    val date: String,
    val balance: CharSequence?,
    val amount: CharSequence,
    val amountState: AmountState,
    val operationType: BalanceOperationType,
    val status: BalanceOperationStatus,
    val description: CharSequence?,
    val ibanInfo: BalanceIbanInfo?,
    val toslaInfo: BalanceToslaInfo?,
    val prizeInfo: BalancePrizeUIInfo?,
    val purchaseInfo: BalancePurchaseInfo?,
    val cardInfo: BalanceCardInfo?,
    val paypalInfo: BalancePaypalInfo?,
    val venmoInfo: BalanceVenmoInfo?,
    val paperCheckInfo: BalancePaperCheckInfo?,
    val contestFeeInfo: BalanceContestFeeUIInfo?,
    val ticketConversationInfo: BalanceTicketConversationUIInfo?,
    val bonusInfo: BalanceBonusInfo?,
    val triviaInfo: TriviaInfo?,
    val dailySpinInfo: DailySpinInfo?,
    val dailyLoginInfo: DailySpinInfo?,
)

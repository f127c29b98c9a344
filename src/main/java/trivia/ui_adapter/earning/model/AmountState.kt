package trivia.ui_adapter.earning.model

import java.math.BigDecimal

/** Whether an activity's amount added to the balance, took from it, or left it as it was. */
enum class AmountState {
    POSITIVE,
    NEGATIVE,
    NEUTRAL;

    companion object {
        fun resolve(amount: BigDecimal): AmountState = when (amount.signum()) {
            1 -> POSITIVE
            -1 -> NEGATIVE
            else -> NEUTRAL
        }
    }
}

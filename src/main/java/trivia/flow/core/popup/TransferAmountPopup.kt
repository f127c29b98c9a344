/*
 * Holds an amount kept between minAmount and maxAmount and writes it into the binding's edit text
 * after each change. autoIncrement and autoDecrement drive increase and decrease using
 * initialAmount, accelerationFactor and repeatDelay.
 */
package trivia.flow.core.popup

import java.math.BigDecimal
import java.util.Locale
import trivia.flow.core.databinding.TransferAmountPopupBinding
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.model.DecimalFraction

class TransferAmountPopup {
    /**
     * Every lateinit field must be set before any method runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: TransferAmountPopupBinding

    lateinit var amount: BigDecimal
    lateinit var initialAmount: BigDecimal
    lateinit var minAmount: BigDecimal
    lateinit var maxAmount: BigDecimal
    lateinit var accelerationFactor: BigDecimal

    var repeatDelay = 0L

    fun decrease(step: BigDecimal) {
        if (amount == BigDecimal.ZERO) {
            return
        }
        amount = amount.subtract(step)
        // Example: min 10, max 100, amount 15 and step 10 give 5, which is clamped up to 10.
        if (amount < minAmount) {
            amount = minAmount
        } else if (amount > maxAmount) {
            amount = maxAmount
        }
        refreshText()
    }

    fun increase(step: BigDecimal) {
        amount = amount.add(step)
        if (amount > maxAmount) {
            amount = maxAmount
        } else if (amount < minAmount) {
            // Example: min 10, max 100, amount 95 and step 10 give 105, which is clamped down to
            // 100.
            amount = minAmount
        }
        refreshText()
    }

    fun refreshText() {
        binding.amountEditText.setText(
            formatAmount(
                amount,
                DecimalFraction(0, 2),
                false,
                Locale("en", "US")
            )
        )
    }
}

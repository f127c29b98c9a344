/*
 * Pairs an exact BigDecimal amount with a currency string, avoiding floating-point rounding.
 */
package trivia.library.in_app_purchase_models

import java.math.BigDecimal

data class Price(
    val amount: BigDecimal,
    val currency: String,
)

/*
 * One package from the packages endpoint, with its ID, exact decimal price and currency.
 */
package trivia.feature.zotlo_in_app_purchase.domain.model

import java.math.BigDecimal

data class ZotloPackage(
    val packageId: String,
    val price: BigDecimal,
    val currency: String,
)

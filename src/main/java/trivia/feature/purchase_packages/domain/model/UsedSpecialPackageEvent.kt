/*
 * Event naming a used special package by its type and id.
 */
package trivia.feature.purchase_packages.domain.model

data class UsedSpecialPackageEvent(
    val type: PurchasePackageType,
    val packageId: String,
)

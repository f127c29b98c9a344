/*
 * Pairs an isClient flag with a StartPurchaseModel in one immutable value.
 */
package trivia.feature.purchase_packages.domain.model

data class VodafoneClientModel(
    val isClient: Boolean,
    val startPurchaseModel: StartPurchaseModel
)

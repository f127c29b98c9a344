/*
 * Carries a package's id, type and Double price for a precondition request.
 */
package trivia.feature.purchase_packages.domain.model

data class PreconditionRequestModel(
    val packageId: String,
    val packageType: PurchasePackageType,
    val price: Double
)

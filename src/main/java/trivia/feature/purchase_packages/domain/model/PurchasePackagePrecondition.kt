package trivia.feature.purchase_packages.domain.model

/** A condition the buyer must meet before a package is sold (checked with the server). */
enum class PurchasePackagePrecondition {
    VODAFONE,
}

package trivia.feature.purchase_packages.domain.model

/**
 * How a package is paid: in the store (one-off or subscription) or redeemed with earnings.
 * Remote config names the values as written here.
 */
enum class PurchasePackageType {
    IN_APP,
    IN_APP_SUBS,
    REDEEM,
}

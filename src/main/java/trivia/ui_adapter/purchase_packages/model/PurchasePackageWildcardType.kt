package trivia.ui_adapter.purchase_packages.model

/** The one kind of item a single package sells. */
enum class PurchasePackageWildcardType {
    COIN,
    DIAMOND,
    VIP_TICKET,
    PASS,
    EXTRA_HEALTH,
    DOUBLE_ANSWER,
}

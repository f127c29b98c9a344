package trivia.feature.purchase_packages.domain.model

/** How often a package popup may show: always, a fixed number of times, or so many times per period. */
enum class PopupPeriodType {
    UNLIMITED,
    LIMITED_COUNT,
    COUNT_EVERY_PERIOD,
}

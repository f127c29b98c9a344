/*
 * Key marker: the filter skips stored keys containing it; BoughtInAppPackage removes it.
 */
package trivia.feature.purchase_packages.domain.in_app

internal const val NULLABLE_PLACE = "apwfjlksgaj"

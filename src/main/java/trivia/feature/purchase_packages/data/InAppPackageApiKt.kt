/*
 * Path and header-name constants for the purchase profile Retrofit endpoint.
 */
package trivia.feature.purchase_packages.data

internal const val PURCHASE_GET = "profile/purchaseGet"
internal const val HEADER_AUTH = "Authorization"

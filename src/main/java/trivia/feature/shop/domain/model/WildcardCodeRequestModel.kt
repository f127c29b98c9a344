/*
 * Request carrying the wildcard code string that the user submits.
 */
package trivia.feature.shop.domain.model

data class WildcardCodeRequestModel(
    val wildcardCode: String
)

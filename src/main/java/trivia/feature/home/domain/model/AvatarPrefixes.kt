/*
 * Groups four avatar prefix strings: large, medium, small and temp.
 */
package trivia.feature.home.domain.model

data class AvatarPrefixes(
    val large: String,
    val medium: String,
    val small: String,
    val temp: String
)

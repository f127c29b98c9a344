/*
 * Groups three optional profile changes, any of which may be null; being a plain class, instances
 * compare by identity.
 */
package trivia.feature.profile.domain.model

class UpdateProfileModel (
    val email: String?,
    val sex: String?,
    val countryCode: String?,
)

package trivia.feature.profile.domain.model

/** A country the profile can be set to, as the server lists them. */
data class CountryModel(
    val countryName: String,
    val countryCode: String
)

/*
 * Bundles a list of country entries with one selected entry and its index.
 */
package trivia.feature.country_code.domain.model

data class CountryCodesWithSelected(
    val selectedCountryCode: CountryCodeModel,
    val selectedCountryCodeIndex: Int,
    val countryCodes: List<CountryCodeModel>,
)

/*
 * Combines the repository's country list with a default selection chosen from it, returning the
 * selected country and its index together with the list, or null when there are no countries.
 */
package trivia.feature.country_code.domain

import trivia.feature.country_code.domain.model.CountryCodesWithSelected

class GetCountryCodeList(
    private val countryCodeRepository: CountryCodeRepository,
    private val getSelectedCountryCode: GetSelectedCountryCode
) {
    suspend operator fun invoke(): CountryCodesWithSelected? {
        val countryCodes = countryCodeRepository.getCountryCodeList()

        // The early return also protects the selector, which reads index 0 unconditionally.
        if (countryCodes.isEmpty()) {
            return null
        }

        val selectedCountry = getSelectedCountryCode.invoke(countryCodes)

        return CountryCodesWithSelected(
            selectedCountryCode = selectedCountry.first,
            selectedCountryCodeIndex = selectedCountry.second,
            countryCodes = countryCodes,
        )
    }
}

/*
 * Picks a country from a list by comparing codes without regard to case, and returns it with its
 * index in the list; matching runs on the default dispatcher.
 */
package trivia.feature.country_code.domain

import kotlinx.coroutines.withContext
import trivia.feature.country_code.domain.model.CountryCodeModel
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.localization.LocaleManager

class GetSelectedCountryCode(
    private val environmentProvider: EnvironmentProvider,
    private val dispatcherProvider: DispatcherProvider,
    private val localeManager: LocaleManager
) {

    /**
     * Gives null when no entry matches the requested code.
     */
    suspend operator fun invoke(countryCode: String, countryCodes: List<CountryCodeModel>): Pair<CountryCodeModel, Int>? = withContext(dispatcherProvider.default()) {
        val index = countryCodes.indexOfFirst { it.code.equals(countryCode, ignoreCase = true) }.takeIf { it != -1 } ?: return@withContext null
        return@withContext countryCodes[index] to index
    }

    suspend operator fun invoke(countryCodes: List<CountryCodeModel>): Pair<CountryCodeModel, Int> = withContext(dispatcherProvider.default()) {
        val countryCode = localeManager.systemLocale.country
        if (countryCode.isNotBlank()) {
            // With no match the index falls back to 0, so a system country of "DE" that is absent
            // from the list yields the first entry paired with 0.
            val defaultCountry = countryCodes.indexOfFirst { it.code.equals(countryCode, ignoreCase = true) }.takeIf { it != -1 } ?: 0
            return@withContext countryCodes[defaultCountry] to defaultCountry
        }
        // A blank locale country also falls back to the first entry, so the list must not be empty
        // or the indexing throws.
        return@withContext countryCodes[0] to 0
    }
}

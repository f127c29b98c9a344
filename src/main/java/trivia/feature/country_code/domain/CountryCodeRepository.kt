/*
 * Contract for supplying the list of country codes, suspending while it loads.
 */
package trivia.feature.country_code.domain

import trivia.feature.country_code.domain.model.CountryCodeModel

interface CountryCodeRepository {
    suspend fun getCountryCodeList(): List<CountryCodeModel>
}

/*
 * Registers Koin factories for the country-code feature: the data repository bound to its
 * interface, and the two use cases. Each is built anew on every request, with dependencies
 * resolved by get().
 */
package trivia.feature.country_code

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import trivia.feature.country_code.data.CountryCodeDataRepository
import trivia.feature.country_code.domain.CountryCodeRepository
import trivia.feature.country_code.domain.GetCountryCodeList
import trivia.feature.country_code.domain.GetSelectedCountryCode

val countryCodeDIModule = module {
    factory<CountryCodeRepository> {
        CountryCodeDataRepository(androidContext(), get(), get())
    }
    factory {
        GetCountryCodeList(get(), get())
    }
    factory {
        GetSelectedCountryCode(get(), get(), get())
    }

}

/*
 * Adds two headers to every request passing through it: Accept-Language, formatted
 * language_country from the current locale, and Accept-Timezone, taken from the environment.
 */
package trivia.library.rest_api

import okhttp3.Interceptor
import okhttp3.Response
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.localization.LocaleManager

internal class LocaleRequestInterceptor(
    private val localeManager: LocaleManager,
    private val environment: EnvironmentProvider
) : Interceptor {
    /**
     * header() replaces any existing value of that name rather than adding a second one.
     */
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request()
            .newBuilder()
            .header("Accept-Language", "${localeManager.currentLocale.language}_${localeManager.currentLocale.country}")
            .header("Accept-Timezone", environment.getTimeZone())
            .build()
    )
}

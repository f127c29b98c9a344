/*
 * Builds the locale interceptor from the LocaleManager and EnvironmentProvider in the scope. The
 * module registers it as a factory, so each lookup gets a new one.
 */
package trivia.library.rest_api

import okhttp3.Interceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.localization.LocaleManager

internal object LocaleRequestInterceptorDefinition : Function2<Scope, ParametersHolder, Interceptor> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Interceptor =
        LocaleRequestInterceptor(p1.get<LocaleManager>(), p1.get<EnvironmentProvider>())
}

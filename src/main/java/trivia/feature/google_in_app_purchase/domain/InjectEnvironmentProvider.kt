/*
 * Resolves an EnvironmentProvider from Koin whenever it is invoked, so a holder can defer the
 * lookup until first use; the qualifier and optional parameters factory go straight to the scope's
 * get, and no result is kept.
 */
package trivia.feature.google_in_app_purchase.domain

import org.koin.core.component.KoinComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.core.providers.EnvironmentProvider

/**
 * Opt-in is required for reaching scopeRegistry, an internal Koin API.
 */
@OptIn(KoinInternalApi::class)
class InjectEnvironmentProvider(
    val component: KoinComponent,
    val qualifier: Qualifier? = null,
    val parameters: (() -> ParametersHolder)?
) : () -> EnvironmentProvider {

    override fun invoke(): EnvironmentProvider {
        // Use the component's own scope when it has one, otherwise the root scope
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        return scope.get<EnvironmentProvider>(
            qualifier,
            parameters
        )
    }
}

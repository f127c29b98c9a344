/*
 * Acts as a function that fetches a DispatcherProvider from Koin each time it is invoked, passing
 * the stored qualifier and parameters through unchanged; nothing is cached here, so whether calls
 * return the same object follows the Koin definition.
 */
package trivia.feature.google_in_app_purchase.domain

import org.koin.core.component.KoinComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.core.providers.DispatcherProvider

/**
 * The opt-in covers the scopeRegistry access, which Koin marks internal.
 */
@OptIn(KoinInternalApi::class)
class InjectDispatcherProvider(
    val component: KoinComponent,
    val qualifier: Qualifier? = null,
    val parameters: (() -> ParametersHolder)?
) : () -> DispatcherProvider {

    override fun invoke(): DispatcherProvider {
        // Use the component's own scope when it has one, otherwise the root scope
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        return scope.get<DispatcherProvider>(
            qualifier,
            parameters
        )
    }
}

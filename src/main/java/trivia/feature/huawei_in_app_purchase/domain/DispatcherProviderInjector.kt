/*
 * Exposes a Koin lookup as a plain function value: the class stores a component, an optional
 * qualifier and an optional parameter supplier, and each invocation resolves a DispatcherProvider
 * with them.
 */
package trivia.feature.huawei_in_app_purchase.domain

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.core.providers.DispatcherProvider

/**
 * Resolves [DispatcherProvider] from the component's own scope,
 * or from the root scope when the component has none.
 */
@OptIn(KoinInternalApi::class)
class DispatcherProviderInjector(
        private val component: KoinComponent,
        private val qualifier: Qualifier?,
        private val function: (() -> ParametersHolder)?
) : () -> DispatcherProvider {

    /**
     * Every call repeats the lookup, and nothing is cached here.
     */
    override operator fun invoke() : DispatcherProvider {
        // Reading scopeRegistry needs Koin's internal-API opt-in, which is declared on the class.
        return (
                if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
            )
            .get(DispatcherProvider::class, qualifier, function)
    }
}

package trivia.feature.huawei_in_app_purchase.domain

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.logger.logging.OKLogger

/**
 * Resolves [OKLogger] from the component's own scope,
 * or from the root scope when the component has none.
 */
@OptIn(KoinInternalApi::class)
class OKLoggerInjector(
        private val component: KoinComponent,
        private val qualifier: Qualifier?,
        private val function: (() -> ParametersHolder)?
) : () -> OKLogger {

    /**
     * Koin throws when no OKLogger definition is registered, or when a scoped component's scope is
     * already closed.
     */
    override operator fun invoke() : OKLogger {
        // The scope is chosen on each call, never at construction.
        return (
                if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
            )
            .get(OKLogger::class, qualifier, function)
    }
}

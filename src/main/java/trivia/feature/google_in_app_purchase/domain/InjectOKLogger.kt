/*
 * Obtains an OKLogger from Koin on each invocation, forwarding qualifier and parameters; callers
 * can hold this function and pay for the lookup only when logging is needed.
 */
package trivia.feature.google_in_app_purchase.domain

import org.koin.core.component.KoinComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.logger.logging.OKLogger

/**
 * Opt-in for the internal scopeRegistry access.
 */
@OptIn(KoinInternalApi::class)
class InjectOKLogger(
    val component: KoinComponent,
    val qualifier: Qualifier? = null,
    val parameters: (() -> ParametersHolder)?
) : () -> OKLogger {

    override fun invoke(): OKLogger {
        // Use the component's own scope when it has one, otherwise the root scope
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        return scope.get<OKLogger>(
            qualifier,
            parameters
        )
    }
}

/*
 * Looks up a Gson instance from Koin on every invocation, using the stored qualifier and
 * parameters; this wrapper holds no reference to the result, so reuse depends on how Gson is
 * registered.
 */
package trivia.feature.google_in_app_purchase.domain

import com.google.gson.Gson
import org.koin.core.component.KoinComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Opt-in allows the internal scopeRegistry access.
 */
@OptIn(KoinInternalApi::class)
class InjectGson(
    val component: KoinComponent,
    val qualifier: Qualifier? = null,
    val parameters: (() -> ParametersHolder)?
) : () -> Gson {

    override fun invoke(): Gson {
        // Use the component's own scope when it has one, otherwise the root scope
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        return scope.get<Gson>(
            qualifier,
            parameters
        )
    }
}

/*
 * Resolves a KeyValueStorage from Koin on every call, returning it as Any so the object can serve
 * as a plain lazy factory function.
 */
package trivia.feature.google_in_app_purchase.domain

import org.koin.core.component.KoinComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import trivia.library.keyvalue_storage.KeyValueStorage

@OptIn(KoinInternalApi::class)
class KeyValueStorageInjection(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any {
    override fun invoke(): Any {
        // Scope choice: a KoinScopeComponent uses its own scope, otherwise the root scope of the
        // component's Koin instance is used; qualifier and parameters may be null.
        return if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }
            .get(
                clazz = KeyValueStorage::class,
                qualifier = qualifier,
                parameters = parameters
            )
    }
}

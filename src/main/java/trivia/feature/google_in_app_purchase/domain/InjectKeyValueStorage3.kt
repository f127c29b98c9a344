/*
 * Performs the same KeyValueStorage lookup as the other storage injectors: each call resolves with
 * the given qualifier and parameters, and the parameters lambda may be null when the definition
 * takes none.
 */
package trivia.feature.google_in_app_purchase.domain

import org.koin.core.component.KoinComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.keyvalue_storage.KeyValueStorage

/**
 * Opt-in covers the internal scopeRegistry call.
 */
@OptIn(KoinInternalApi::class)
class InjectKeyValueStorage3(
    val component: KoinComponent,
    val qualifier: Qualifier? = null,
    val parameters: (() -> ParametersHolder)?
) : () -> KeyValueStorage {

    override fun invoke(): KeyValueStorage {
        // Use the component's own scope when it has one, otherwise the root scope
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        return scope.get<KeyValueStorage>(
            qualifier,
            parameters
        )
    }
}

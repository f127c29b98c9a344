/*
 * Retrieves a RemoteKeyValueStorage from Koin whenever invoked, with the stored qualifier and
 * parameters; a component that is not a KoinScopeComponent falls back to the root scope, where
 * definitions declared only inside other scopes are not visible.
 */
package trivia.feature.google_in_app_purchase.domain

import org.koin.core.component.KoinComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage

/**
 * Opt-in required by the scopeRegistry call.
 */
@OptIn(KoinInternalApi::class)
class InjectRemoteKeyValueStorage(
    val component: KoinComponent,
    val qualifier: Qualifier? = null,
    val parameters: (() -> ParametersHolder)?
) : () -> RemoteKeyValueStorage {

    override fun invoke(): RemoteKeyValueStorage {
        // Use the component's own scope when it has one, otherwise the root scope
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        return scope.get<RemoteKeyValueStorage>(
            qualifier,
            parameters
        )
    }
}

/*
 * Wraps a Koin lookup in a function value so that a RemoteKeyValueStorage can be fetched on
 * demand; the constructor fixes the component, qualifier and parameter supplier used for every
 * later lookup.
 */
package trivia.feature.huawei_in_app_purchase.domain

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage

/**
 * Resolves [RemoteKeyValueStorage] from the component's own scope,
 * or from the root scope when the component has none.
 */
@OptIn(KoinInternalApi::class)
class RemoteKeyValueStorageInjector (
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?
) : () -> RemoteKeyValueStorage {
    /**
     * No result is kept, so each call resolves again from the chosen scope.
     */
    override operator fun invoke() : RemoteKeyValueStorage {
        // The qualifier and parameter supplier go to get unchanged, nulls included.
        return (
                    if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
            )
                .get(RemoteKeyValueStorage::class, qualifier, function)
    }
}

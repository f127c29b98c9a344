/*
 * Resolves a KeyValueStorage from Koin on each invocation. A KeyValueStorage lookup goes to the
 * component's scope when it is a scope component, and to the root scope otherwise.
 */
package trivia.feature.huawei_in_app_purchase.domain

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.keyvalue_storage.KeyValueStorage

@OptIn(KoinInternalApi::class)
class InjectKeyValueStorage3(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: Function0<ParametersHolder>?,
) : Function0<KeyValueStorage> {
    /**
     * Which storage is returned depends on the qualifier supplied at construction. With a null
     * qualifier, the unqualified definition is requested.
     */
    override fun invoke(): KeyValueStorage =
        when (component) {
            is KoinScopeComponent -> component.scope
            else -> component.getKoin().scopeRegistry.rootScope
        }.get(
            KeyValueStorage::class,
            qualifier,
            function,
        )
}

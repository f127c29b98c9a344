package trivia.feature.huawei_in_app_purchase.domain

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [VerifyPurchase] from the component's own scope,
 * or from the root scope when the component has none.
 */
@OptIn(KoinInternalApi::class)
class VerifyPurchaseInjector(
        private val component: KoinComponent,
        private val qualifier: Qualifier?,
        private val function: (() -> ParametersHolder)?
) : () -> VerifyPurchase {

    /**
     * The lookup waits until invoked, so this object can be created before the definition is
     * loaded.
     */
    override operator fun invoke() : VerifyPurchase {
        // Components without their own scope share the root scope's instances.
        return (
                if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
            )
            .get(VerifyPurchase::class, qualifier, function)
    }
}

/*
 * Resolves VerifyPurchase from Koin on every invocation with the stored qualifier and parameters,
 * letting a holder delay building the use case and its dependencies until a purchase needs
 * verifying.
 */
package trivia.feature.google_in_app_purchase.domain

import org.koin.core.component.KoinComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Opt-in for scopeRegistry, marked internal in Koin.
 */
@OptIn(KoinInternalApi::class)
class InjectVerifyPurchase(
    val component: KoinComponent,
    val qualifier: Qualifier? = null,
    val parameters: (() -> ParametersHolder)?
) : () -> VerifyPurchase {

    override fun invoke(): VerifyPurchase {
        // Use the component's own scope when it has one, otherwise the root scope
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        return scope.get<VerifyPurchase>(
            qualifier,
            parameters
        )
    }
}

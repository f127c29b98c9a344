/*
 * Supplies GetInAppPackageIds through Koin each time it is called as a function; the lookup runs
 * with the stored qualifier and parameters, and a type with no matching definition makes Koin's
 * get throw.
 */
package trivia.feature.google_in_app_purchase.domain

import org.koin.core.component.KoinComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.feature.purchase_packages.domain.in_app.GetInAppPackageIds

/**
 * Needed because scopeRegistry is internal Koin API.
 */
@OptIn(KoinInternalApi::class)
class InjectGetInAppPackageIds(
    val component: KoinComponent,
    val qualifier: Qualifier? = null,
    val parameters: (() -> ParametersHolder)?
) : () -> GetInAppPackageIds {

    override fun invoke(): GetInAppPackageIds {
        // Use the component's own scope when it has one, otherwise the root scope
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        return scope.get<GetInAppPackageIds>(
            qualifier,
            parameters
        )
    }
}

/*
 * Resolves a GetInAppPackageIds through Koin on each invoke. It uses the component's own scope
 * when the component is a KoinScopeComponent, and the Koin root scope otherwise.
 */
package trivia.feature.huawei_in_app_purchase.domain

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.feature.purchase_packages.domain.in_app.GetInAppPackageIds

@OptIn(KoinInternalApi::class)
class InjectGetInAppPackageIds(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: Function0<ParametersHolder>?,
) : Function0<GetInAppPackageIds> {
    /**
     * No instance is cached here, so the scope decides whether a call returns a shared or a new
     * instance. A missing definition makes Koin throw.
     */
    override fun invoke(): GetInAppPackageIds =
        when (component) {
            is KoinScopeComponent -> component.scope
            else -> component.getKoin().scopeRegistry.rootScope
        }.get(
            GetInAppPackageIds::class,
            qualifier,
            function,
        )
}

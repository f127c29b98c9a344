/*
 * Resolves a RequestMyProfile through Koin on each invoke. It uses the component's scope for a
 * KoinScopeComponent and the root scope for any other component.
 */
package trivia.feature.huawei_in_app_purchase.domain

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.feature.profile.domain.local.RequestMyProfile

@OptIn(KoinInternalApi::class)
class InjectRequestMyProfile(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: Function0<ParametersHolder>?,
) : Function0<RequestMyProfile> {
    /**
     * The instance is not stored by this class, so lifetime and sharing follow the Koin
     * definition. Resolution fails with a Koin exception when the definition is missing.
     */
    override fun invoke(): RequestMyProfile =
        when (component) {
            is KoinScopeComponent -> component.scope
            else -> component.getKoin().scopeRegistry.rootScope
        }.get(
            RequestMyProfile::class,
            qualifier,
            function,
        )
}

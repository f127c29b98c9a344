/*
 * Gets a RequestMyProfile from Koin on each call, passing the qualifier and lazily built
 * parameters to get unchanged, so every call repeats the lookup rather than reusing an earlier
 * result.
 */
package trivia.feature.google_in_app_purchase.domain

import org.koin.core.component.KoinComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.feature.profile.domain.local.RequestMyProfile

/**
 * The opt-in permits using scopeRegistry, an internal Koin API.
 */
@OptIn(KoinInternalApi::class)
class InjectRequestMyProfile(
    val component: KoinComponent,
    val qualifier: Qualifier? = null,
    val parameters: (() -> ParametersHolder)?
) : () -> RequestMyProfile {

    override fun invoke(): RequestMyProfile {
        // Use the component's own scope when it has one, otherwise the root scope
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        return scope.get<RequestMyProfile>(
            qualifier,
            parameters
        )
    }
}

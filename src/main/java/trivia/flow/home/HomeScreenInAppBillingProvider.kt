/*
 * Looks up the billing component in the Koin scope of an Android component each time it is
 * invoked, with an optional qualifier and lazily built parameters.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.feature.in_app_purchase.domain.InAppBilling

/**
 * Resolves [InAppBilling] from the Koin scope of the given component.
 */
@OptIn(KoinInternalApi::class)
class HomeScreenInAppBillingProvider(
    private val component: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?,
) : Function0<InAppBilling> {
    /**
     * Nothing is cached here, so instance reuse depends on the Koin definition. A missing
     * definition makes Koin throw.
     */
    override fun invoke(): InAppBilling =
        component.getKoinScope().get<InAppBilling>(
            qualifier,
            parameters
        )
}

/*
 * Registers one InAppBilling singleton in Koin, built as an InAppBillingFacade from five injected
 * dependencies, the first chosen by a named qualifier.
 */
package trivia.feature.in_app_purchase

import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.feature.in_app_purchase.domain.InAppBilling
import trivia.feature.in_app_purchase.domain.InAppBillingFacade

val inAppBillingDIModule = module {
    single<InAppBilling> {
        InAppBillingFacade(
            get(named("inbprtfs")),
            get(),
            get(),
            get(),
            get(),
        )
    }
}

/*
 * Registers Koin factories, so each injection builds a fresh instance. Each time the API is
 * resolved, it logs a debug event and creates the client from the Retrofit instance named "api".
 * The billing interface resolves to a new ZotloInAppBillingManager.
 */
package trivia.feature.zotlo_in_app_purchase

import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.feature.zotlo_in_app_purchase.data.ZotloApi
import trivia.feature.zotlo_in_app_purchase.domain.ZotloInAppBilling
import trivia.feature.zotlo_in_app_purchase.domain.ZotloInAppBillingManager
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

val zotloInAppBillingDIModule = module {
    factory<ZotloApi> {
        get<OKLogger>().logEventMessage("init", "ZotloApi", OkLogLevel.DEBUG)
        get<Retrofit>(named("api")).create(ZotloApi::class.java)
    }

    factory<ZotloInAppBilling> {
        ZotloInAppBillingManager()
    }
}

/*
 * Registers Koin factory bindings that wire Huawei purchase verification together: the Retrofit
 * API from the "api"-qualified Retrofit, a repository wrapping that API, the billing manager on
 * the Android context, and VerifyPurchase built from the user auth manager, repository and
 * wildcards container. Every binding is a factory, so each injection builds a fresh instance.
 */
package trivia.feature.huawei_in_app_purchase

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.feature.huawei_in_app_purchase.data.HuaweiInAppApi
import trivia.feature.huawei_in_app_purchase.data.HuaweiInAppDataRepository
import trivia.feature.huawei_in_app_purchase.domain.HuaweiBillingManager
import trivia.feature.huawei_in_app_purchase.domain.HuaweiInAppBilling
import trivia.feature.huawei_in_app_purchase.domain.HuaweiInAppRepository
import trivia.feature.huawei_in_app_purchase.domain.VerifyPurchase
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

val huaweiBillingManagerDIModule: Module = module {
    factory<HuaweiInAppApi> {
        // Being inside a factory, this debug log runs on every resolution of the API, not once.
        val logger = get<OKLogger>()
        logger.logEventMessage("init", "HuaweiInAppApi", OkLogLevel.DEBUG)
        // Needs a Retrofit registered elsewhere under the "api" qualifier; without it, resolution
        // throws.
        get<Retrofit>(named("api")).create(HuaweiInAppApi::class.java)
    }
    factory<HuaweiInAppRepository>{
        HuaweiInAppDataRepository(get())
    }
    // androidContext() throws unless Koin was started with an Android context.
    factory<HuaweiInAppBilling>{ HuaweiBillingManager(androidContext())}
    factory<VerifyPurchase>{ VerifyPurchase(get<UserAuthManager>(), get<HuaweiInAppRepository>(), get<WildcardsContainer>())}
}

/*
 * Koin module for the Google in-app purchase feature, wiring a Retrofit API, a repository, a
 * billing manager on the Android context and the VerifyPurchase use case. Every binding is a
 * factory, so each resolution builds a new instance. The Retrofit instance must be registered
 * under the qualifier "api".
 */
package trivia.feature.google_in_app_purchase

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.feature.google_in_app_purchase.data.GoogleInAppDataRepository
import trivia.feature.google_in_app_purchase.data.InAppPurchaseApi
import trivia.feature.google_in_app_purchase.domain.GoogleBillingManager
import trivia.feature.google_in_app_purchase.domain.GoogleInAppBilling
import trivia.feature.google_in_app_purchase.domain.GoogleInAppRepository
import trivia.feature.google_in_app_purchase.domain.VerifyPurchase
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

val googleBillingManagerDIModule = module {

    // Inner data
    factory<InAppPurchaseApi> {
        // Logs at DEBUG on every creation, since a factory runs this block each time the API is
        // resolved.
        get<OKLogger>().logEventMessage(event = "init", parameters = "InAppPurchaseApi", logLevel = OkLogLevel.DEBUG)
        get<Retrofit>(qualifier = named("api")).create(InAppPurchaseApi::class.java)
    }
    // Inner domain
    factory<GoogleInAppRepository> {
        GoogleInAppDataRepository(
            remoteDataSource = get(),
            environment = get(),
            logger = get()
        )
    }
    factory<GoogleInAppBilling> {
        // androidContext() throws unless Koin was started with an Android context.
        GoogleBillingManager(context = androidContext())
    }

    // UseCases
    factory<VerifyPurchase> {
        // Each dependency is resolved by its explicit type, in constructor order.
        VerifyPurchase(get<UserAuthManager>(), get<GoogleInAppRepository>(), get<WildcardsContainer>())
    }

}

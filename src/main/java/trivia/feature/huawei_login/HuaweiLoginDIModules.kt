/*
 * Registers the Huawei sign-in dependencies with Koin, with createdAtStart set to false so
 * singletons are built on first request. The login API is created from a Retrofit instance under a
 * named qualifier, and the sign-in manager is one shared singleton built with the Android context.
 * Login and link use cases are factories, so each injection gets a new instance that shares that
 * singleton manager.
 */
package trivia.feature.huawei_login

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.link.ReloadFirebaseUser
import trivia.feature.firebase_auth.domain.sign_in.SignInWithCustomProvider
import trivia.feature.huawei_login.data.HuaweiLoginApi
import trivia.feature.huawei_login.data.HuaweiSignInManagerImpl
import trivia.feature.huawei_login.domain.HuaweiLink
import trivia.feature.huawei_login.domain.HuaweiLogin
import trivia.feature.huawei_login.domain.HuaweiSignInManager
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

val huaweiLoginDIModule = module(createdAtStart = false) {
    single<HuaweiLoginApi> {
        // The debug event is logged once, when this singleton is first created.
        val logger: OKLogger = get()
        logger.logEventMessage(
            "HuaweiLoginApi",
            "init",
            OkLogLevel.DEBUG
        )

        // Resolution fails unless a Retrofit is registered under exactly this name.
        val retrofit: Retrofit = get(named("firebase_functions_api"))
        retrofit.create(HuaweiLoginApi::class.java)
    }
    single<HuaweiSignInManager> {

        HuaweiSignInManagerImpl(
            appContext = androidContext(),
            logger = get(),
            remoteDataSource = get(),
            dispatcherProvider = get(),
            offsetContainer = get()
        )
    }
    // A factory gives a new login use case on every request.
    factory {
        HuaweiLogin(
            signInManager = get(),
            signInWithCustomProvider = get(),
            logger = get()
        )
    }
    factory {
        HuaweiLink(
            signInManager = get(),
            firebaseUserManager = get(),
            reloadFirebaseUser = get(),
            logger = get()
        )
    }
}

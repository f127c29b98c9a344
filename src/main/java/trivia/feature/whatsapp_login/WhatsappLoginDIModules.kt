/*
 * Koin module that wires the WhatsApp login feature. The API and the repository are singletons.
 * The API is built from the Retrofit instance qualified "firebase_functions_api", and the
 * repository uses the "app_prefs" key-value storage. GetDeeplink, WhatsAppSignIn and WhatsAppLink
 * are factories, so each injection creates a new instance while sharing the single repository.
 */
package trivia.feature.whatsapp_login

import org.koin.core.qualifier.named
import org.koin.dsl.module

import retrofit2.Retrofit

import trivia.feature.whatsapp_login.data.WhatsappLoginApi
import trivia.feature.whatsapp_login.data.WhatsappLoginDataRepository
import trivia.feature.whatsapp_login.domain.GetDeeplink
import trivia.feature.whatsapp_login.domain.WhatsAppLink
import trivia.feature.whatsapp_login.domain.WhatsAppSignIn
import trivia.feature.whatsapp_login.domain.WhatsappLoginRepository
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

val whatsappLoginDIModule = module {
    single<WhatsappLoginApi> {
        // Logs a debug event once, when the singleton API is first resolved.
        get<OKLogger>().logEventMessage(
            "init",
            "WahtsappLoginApi",
            OkLogLevel.DEBUG
        )

        // A Retrofit definition under this qualifier must be in a loaded module, or Koin fails
        // when the API is first requested.
        get<Retrofit>(named("firebase_functions_api")).create(WhatsappLoginApi::class.java)
    }
    single<WhatsappLoginRepository> {
        WhatsappLoginDataRepository(
            remoteDataSource = get(),
            keyValueStorage = get(named("app_prefs")),
            dispatcherProvider = get(),
            offsetContainer = get(),
            localeManager = get()
        )
    }
    factory {
        GetDeeplink(
            whatsappLoginRepository = get(),
            dispatcherProvider = get(),
            logger = get()
        )
    }
    factory {
        WhatsAppSignIn(
            loginRepository = get(),
            signInWithCustomProvider = get(),
            logger = get()
        )
    }
    factory {
        WhatsAppLink(
            loginRepository = get(),
            firebaseUserManager = get(),
            reloadFirebaseUser = get(),
            logger = get()
        )
    }
}

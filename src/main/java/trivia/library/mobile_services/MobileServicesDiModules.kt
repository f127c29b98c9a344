/*
 * Koin module that provides one MobileServiceProvider, built lazily from the Android application
 * with GMS as first priority.
 */
package trivia.library.mobile_services

import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module
import trivia.library.core.model.MobileServiceType
import trivia.library.mobile_services.domain.MobileServiceProvider
import trivia.library.mobile_services.domain.MobileServiceProviderImpl

/** DI Module for GMS (Google Mobile Services)
 */
val mobileServicesDIModule =
    module(createdAtStart = false) {
        // single gives one shared instance per Koin container, made on first request.
        single<MobileServiceProvider> {
            MobileServiceProviderImpl(
                context = androidApplication(),
                firstPriority = MobileServiceType.GMS
            )
        }
    }

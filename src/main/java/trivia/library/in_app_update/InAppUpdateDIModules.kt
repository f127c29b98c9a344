/*
 * Registers one shared InAppUpdater with Koin, built from the Android context and a resolved
 * EnvironmentProvider.
 */
package trivia.library.in_app_update

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import trivia.library.in_app_update.data.GoogleInAppUpdater
import trivia.library.in_app_update.domain.InAppUpdater

val inAppUpdateDiModule = module {
    single<InAppUpdater> { GoogleInAppUpdater(androidContext(), get()) }
}

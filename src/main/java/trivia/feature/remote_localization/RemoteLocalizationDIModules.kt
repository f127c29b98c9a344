/*
 * Registers the Koin bindings for remote localization: a FileInteractor built from the Android
 * context, and a RemoteLocalization that depends on it and on other objects in the graph.
 */
package trivia.feature.remote_localization

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import trivia.feature.remote_localization.data.FileInteractorImpl
import trivia.feature.remote_localization.domain.FileInteractor
import trivia.feature.remote_localization.domain.RemoteLocalization
import trivia.feature.remote_localization.domain.RemoteLocalizationImpl

val remoteLocalizationDiModule = module {

    // factory gives each injection a new FileInteractorImpl. androidContext() requires the Android
    // context to be set at Koin startup.
    factory<FileInteractor> {
        FileInteractorImpl(
            appContext = androidContext(),
            logger = get(),
            dispatcherProvider = get(),
        )
    }

    // single keeps one RemoteLocalizationImpl per Koin container, so every injection shares the
    // same instance.
    single<RemoteLocalization> {
        RemoteLocalizationImpl(
            localeManager = get(),
            gson = get(),
            dispatcherProvider = get(),
            fileInteractor = get(),
            remoteKeyValueStorage = get(),
            logger = get(),
        )
    }
}

/*
 * Registers a Koin module that supplies one shared TutorialOverlayRepository, built from remote
 * key-value storage, the "app_prefs" local storage and a dispatcher provider.
 */
package trivia.feature.tutorial_overlay

import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.feature.tutorial_overlay.data.TutorialOverlayRepositoryImpl
import trivia.feature.tutorial_overlay.domain.TutorialOverlayRepository
import trivia.library.core.providers.DispatcherProvider
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.keyvalue_storage.KeyValueStorage

val tutorialOverlayDiModule = module {
    // Koin creates this on first request, so a missing dependency fails then.
    single<TutorialOverlayRepository> {
        TutorialOverlayRepositoryImpl(
            get<RemoteKeyValueStorage>(),
            get<KeyValueStorage>(named("app_prefs")),
            get<DispatcherProvider>(),
        )
    }
}

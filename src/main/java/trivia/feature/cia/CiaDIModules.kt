/*
 * Registers Koin singletons for emulator and accessibility checking, so each is built once and
 * shared by every injection. The repositories take their storage, dispatcher and other
 * collaborators from the graph, which must already provide them.
 */
package trivia.feature.cia

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import trivia.feature.cia.data.AccessibilityConfigDataRepository
import trivia.feature.cia.data.EmulatorConfigDataRepository
import trivia.feature.cia.domain.AccessibilityConfigRepository
import trivia.feature.cia.domain.AccessibilityPolice
import trivia.feature.cia.domain.EmulatorConfigRepository
import trivia.feature.cia.domain.EmulatorPolice

val ciaDIModule = module {
    // Unnamed get() calls resolve by each parameter's type, so the order here must match the
    // constructor's.
    single<EmulatorConfigRepository> {
        // remote storage, dispatcher provider, logger, tracker
        EmulatorConfigDataRepository(
            get(),
            get(),
            get(),
            get()
        )
    }
    single<AccessibilityConfigRepository> {
        AccessibilityConfigDataRepository(
            remoteConfig = get(),
            dispatcherProvider = get()
        )
    }
    single<EmulatorPolice> { EmulatorPolice() }
    // androidContext() resolves only if Koin was started with an Android context.
    single<AccessibilityPolice> { AccessibilityPolice(androidContext()) }
}

package trivia.flow.contest.sound_player

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * One ContestAudioManager per "contest" scope (AudioView resolves it from its screen's scope); the
 * mute choice is kept with the other UI preferences.
 */
val contestAudioDIModule = module {
    scope(named("contest")) {
        scoped {
            ContestAudioManager(
                androidContext(),
                get(),
                get(),
                get(),
                get(named("ui_prefs")),
                logTag = "ContestAudioManager"
            )
        }
    }
}

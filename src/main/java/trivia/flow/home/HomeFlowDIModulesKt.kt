/*
 * Declares a Koin module that registers three tutorial overlay types, each built by resolving
 * every named constructor argument from other container definitions through get().
 */
package trivia.flow.home

import org.koin.dsl.module
import trivia.flow.home.tutorial_overlay.HomeTutorialOverlay
import trivia.flow.home.tutorial_overlay.PlayNowTutorialOverlay
import trivia.flow.home.tutorial_overlay.PracticeModeTutorialOverlay

val homeFlowDiModules = module {
    // A factory builds a new instance on every request instead of sharing one; if any get() has no
    // matching definition, Koin throws when the overlay is requested.
    factory {
        HomeTutorialOverlay(
            repository = get(),
            tutorialOverlay = get(),
            dispatcherProvider = get(),
            screenTracker = get(),
            tracker = get(),
            screenDimensions = get(),
        )
    }

    factory {
        PlayNowTutorialOverlay(
            tutorialOverlay = get(),
            dispatcherProvider = get(),
            screenTracker = get(),
            tracker = get(),
        )
    }

    factory {
        PracticeModeTutorialOverlay(
            tutorialOverlay = get(),
            dispatcherProvider = get(),
            screenTracker = get(),
            tracker = get(),
        )
    }
}

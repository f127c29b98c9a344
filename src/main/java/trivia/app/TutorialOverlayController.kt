package trivia.app

import org.koin.dsl.module
import trivia.flow.core.TutorialOverlay

/**
 * Lazy module: the controller is built on first request, not when Koin starts.
 */
val tutorialOverlayDIModule = module(createdAtStart = false) {
    single<TutorialOverlay> {
        TutorialOverlayController(contestRepository = get())
    }
}

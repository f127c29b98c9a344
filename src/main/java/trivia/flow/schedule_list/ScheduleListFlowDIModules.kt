/*
 * Registers a Koin module whose single factory builds ScheduleListTutorialOverlay, so each request
 * gets a new instance, with all six constructor arguments resolved from the container by type.
 */
package trivia.flow.schedule_list

import org.koin.dsl.module
import trivia.feature.tutorial_overlay.domain.TutorialOverlayRepository
import trivia.flow.core.TutorialOverlay
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.core.ScreenDimensions

val scheduleListFlowDiModules = module(createdAtStart = false) {
    factory {
        // Each get throws when the overlay is created if its type has no definition in a loaded
        // module.
        ScheduleListTutorialOverlay(
            tutorialOverlayRepository = get<TutorialOverlayRepository>(),
            tutorialOverlay = get<TutorialOverlay>(),
            dispatcherProvider = get<DispatcherProvider>(),
            screenTracker = get<OKScreenTracker>(),
            okTracker = get<OKTracker>(),
            screenDimensions = get<ScreenDimensions>(),
        )
    }
}

/*
 * Tracks which tutorial overlay locations are currently showing in one state flow, and is bound as
 * the Koin singleton for TutorialOverlay. Callers mark a location as started or finished, and
 * queries read the current set. awaitTutorialState suspends until the set is empty, then asks the
 * contest repository whether the tutorial contest can be played.
 */
package trivia.app

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import org.koin.dsl.module
import trivia.feature.contest.domain.ContestRepository
import trivia.feature.tutorial_overlay.domain.model.TutorialOverlayLocation
import trivia.flow.core.TutorialOverlay

val tutorialOverlayDIModule = module(createdAtStart = false) {
    single<TutorialOverlay> {
        TutorialOverlayController(contestRepository = get())
    }
}

/**
 * Keeps which tutorial overlays are running. When none is left, the tutorial contest follows if the
 * user has not played it yet.
 */
class TutorialOverlayController(private val contestRepository: ContestRepository) : TutorialOverlay {
    private val inProgress = MutableStateFlow<Set<TutorialOverlayLocation>>(emptySet())

    override fun updateTutorialProgress(inProgress: Boolean, overlayLocation: TutorialOverlayLocation) {
        // update retries until its change applies, so concurrent callers keep each other's
        // changes. Adding a location already present, or removing one that is absent, leaves the
        // set equal to before.
        this.inProgress.update { if (inProgress) it + overlayLocation else it - overlayLocation }
    }

    override fun isTutorialInProgress(overlayLocation: TutorialOverlayLocation?): Boolean =
        overlayLocation?.let { it in inProgress.value } ?: inProgress.value.isNotEmpty()

    override suspend fun awaitTutorialState(): Boolean {
        // Returns at once if no overlay is running; otherwise it waits for the first emitted set
        // that is empty.
        inProgress.first { it.isEmpty() }
        return contestRepository.canPlayTutorialContest()
    }
}

package trivia.flow.core

import trivia.feature.tutorial_overlay.domain.model.TutorialOverlayLocation

interface TutorialOverlay {
    /**
     * Progress is set separately for each overlay location.
     */
    fun updateTutorialProgress(inProgress: Boolean, overlayLocation: TutorialOverlayLocation)

    fun isTutorialInProgress(overlayLocation: TutorialOverlayLocation? = null): Boolean

    /** Waits until no tutorial overlay runs; true when the tutorial contest is to follow. */
    suspend fun awaitTutorialState(): Boolean
}

/*
 * Contract for suspending reads and writes of whether the tutorial overlay for a given location
 * has been shown.
 */
package trivia.feature.tutorial_overlay.domain

import trivia.feature.tutorial_overlay.domain.model.TutorialOverlayLocation

interface TutorialOverlayRepository {

    suspend fun isTutorialShown(
        location: TutorialOverlayLocation,
    ): Boolean

    suspend fun updateIsTutorialShown(
        isShown: Boolean,
        location: TutorialOverlayLocation,
    )
}

package trivia.flow.core.screen_container.models

import android.view.animation.Interpolator

/**
 * Describes a screen animation without holding an androidx Transition. Convert it with
 * toTransition, whose when covers every subclass, so a new subclass must also be handled there.
 */
sealed class ScreenTransition {
    /**
     * [androidx.transition.Fade] compatible.
     * @param duration The duration of the [androidx.transition.Transition].
     * @param interpolator The interpolator to use for the [androidx.transition.Transition].
     * @see toTransition
     */
    class Fade(
        val duration: Long,
        val interpolator: Interpolator,
    ) : ScreenTransition()

    /**
     * [androidx.transition.Slide] compatible.
     * @param duration The duration of the [androidx.transition.Transition].
     * @param interpolator The interpolator to use for the [androidx.transition.Transition].
     * @param slideEdge The slide edge of the [androidx.transition.Slide] transition.
     * @see toTransition
     */
    class Slide(
        val duration: Long,
        val interpolator: Interpolator,
        val slideEdge: Int,
    ) : ScreenTransition()
}

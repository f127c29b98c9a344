/*
 * Converts the sealed ScreenTransition descriptions into androidx transitions and supplies
 * ready-made presets. toTransition reads the variant's fields, builds a new Fade or Slide, and
 * copies the duration and interpolator onto it, plus the edge for a slide. Each preset is a 250 ms
 * linear fade or slide from one edge, and the Copy factories build the same settings as their
 * plain counterparts.
 */
package trivia.flow.core.screen_container.models

import android.view.Gravity
import android.view.animation.LinearInterpolator
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.Visibility

/**
 * Converts a [ScreenTransition] to the matching androidx [Transition].
 */
fun ScreenTransition.toTransition(): Transition {
    // Typed as Visibility, the common base of Fade and Slide, so both branches set duration and
    // interpolator through one variable, which each branch assigns exactly once.
    val transition: Visibility
    
    // The when is exhaustive over the sealed class, so a new ScreenTransition subclass will not
    // compile until it gets a branch here.
    return when (this) {
        is ScreenTransition.Fade -> {
            transition = Fade()
            transition.duration = duration
            transition.interpolator = interpolator
            transition
        }
        is ScreenTransition.Slide -> {
            // A Slide-typed reference is kept because slideEdge is not reachable through
            // Visibility.
            val slide = Slide()
            transition = slide
            transition.duration = duration
            transition.interpolator = interpolator
            // The edge is a Gravity constant from the model; for example, slideFromTop passes
            // Gravity.TOP.
            slide.slideEdge = slideEdge
            transition
        }
    }
}

/**
 * The duration is in milliseconds, and each call creates a fresh LinearInterpolator instead of
 * sharing one.
 */
fun fadeTransition(): ScreenTransition = ScreenTransition.Fade(
    duration = 250L,
    interpolator = LinearInterpolator(),
)

fun slideFromTop(): ScreenTransition = ScreenTransition.Slide(
    duration = 250L,
    interpolator = LinearInterpolator(),
    slideEdge = Gravity.TOP,
)

fun slideFromBottom(): ScreenTransition = ScreenTransition.Slide(
    duration = 250L,
    interpolator = LinearInterpolator(),
    slideEdge = Gravity.BOTTOM,
)

fun slideFromEnd(): ScreenTransition = ScreenTransition.Slide(
    duration = 250L,
    interpolator = LinearInterpolator(),
    slideEdge = Gravity.END,
)

fun slideFromStart(): ScreenTransition = ScreenTransition.Slide(
    duration = 250L,
    interpolator = LinearInterpolator(),
    slideEdge = Gravity.START,
)

fun slideFromStartCopy(): ScreenTransition = ScreenTransition.Slide(
    duration = 250L,
    interpolator = LinearInterpolator(),
    slideEdge = Gravity.START,
)

fun slideFromEndCopy(): ScreenTransition = ScreenTransition.Slide(
    duration = 250L,
    interpolator = LinearInterpolator(),
    slideEdge = Gravity.END,
)

fun slideFromBottomCopy(): ScreenTransition = ScreenTransition.Slide(
    duration = 250L,
    interpolator = LinearInterpolator(),
    slideEdge = Gravity.BOTTOM,
)

fun slideFromTopCopy(): ScreenTransition = ScreenTransition.Slide(
    duration = 250L,
    interpolator = LinearInterpolator(),
    slideEdge = Gravity.TOP,
)

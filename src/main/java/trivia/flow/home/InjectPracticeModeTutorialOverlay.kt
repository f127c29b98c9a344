/*
 * Resolves the PracticeModeTutorialOverlay from the Koin scope of the supplied component, acting
 * as a zero-argument factory that callers can hold instead of the overlay itself.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.flow.home.tutorial_overlay.PracticeModeTutorialOverlay

@OptIn(KoinInternalApi::class)
class InjectPracticeModeTutorialOverlay(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<PracticeModeTutorialOverlay>(0),
    Function0<PracticeModeTutorialOverlay> {
  /**
   * The lookup runs anew on each call; whether one overlay instance is shared is decided by its
   * Koin definition.
   */
  override fun invoke(): PracticeModeTutorialOverlay = callbacks.getKoinScope().get(PracticeModeTutorialOverlay::class, qualifier, parameters)
}

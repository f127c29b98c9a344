/*
 * Delivers the PlayNowTutorialOverlay on request by asking the component's Koin scope for it, with
 * the optional qualifier and parameter source fixed at construction.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.flow.home.tutorial_overlay.PlayNowTutorialOverlay

@OptIn(KoinInternalApi::class)
class InjectPlayNowTutorialOverlay(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<PlayNowTutorialOverlay>(0),
    Function0<PlayNowTutorialOverlay> {
  /**
   * Koin throws if nothing is registered for this class and qualifier, so callers never receive a
   * null overlay.
   */
  override fun invoke(): PlayNowTutorialOverlay = callbacks.getKoinScope().get(PlayNowTutorialOverlay::class, qualifier, parameters)
}

/*
 * Resolves the HomeTutorialOverlay from Koin lazily: construction just stores the component,
 * qualifier and parameters, and invoke performs the lookup.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.flow.home.tutorial_overlay.HomeTutorialOverlay

@OptIn(KoinInternalApi::class)
class InjectHomeTutorialOverlay(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<HomeTutorialOverlay>(0),
    Function0<HomeTutorialOverlay> {
  /**
   * A missing definition for this class and qualifier makes get throw instead of returning null.
   */
  override fun invoke(): HomeTutorialOverlay = callbacks.getKoinScope().get(HomeTutorialOverlay::class, qualifier, parameters)
}

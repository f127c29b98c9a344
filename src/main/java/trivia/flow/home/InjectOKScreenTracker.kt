/*
 * Wraps retrieval of the OKScreenTracker from Koin in a Function0, so the tracker is requested
 * from the component's scope only on invoke.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.logger.screen_tracking.OKScreenTracker

@OptIn(KoinInternalApi::class)
class InjectOKScreenTracker(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<OKScreenTracker>(0),
    Function0<OKScreenTracker> {
  /**
   * No instance is kept between calls; each invocation asks the scope again with the stored
   * arguments.
   */
  override fun invoke(): OKScreenTracker = callbacks.getKoinScope().get(OKScreenTracker::class, qualifier, parameters)
}

/*
 * Provides the OKTracker through a zero-argument function that queries the Koin scope tied to the
 * given component.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.logger.tracking.OKTracker

@OptIn(KoinInternalApi::class)
class InjectOKTracker(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<OKTracker>(0),
    Function0<OKTracker> {
  /**
   * Forwards qualifier and parameters untouched, so null values mean the plain, argument-free
   * definition.
   */
  override fun invoke(): OKTracker = callbacks.getKoinScope().get(OKTracker::class, qualifier, parameters)
}

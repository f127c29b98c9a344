/*
 * Turns an OKLogger dependency into a callable that looks the logger up in the component's Koin
 * scope when run.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.logger.logging.OKLogger

@OptIn(KoinInternalApi::class)
class InjectOKLogger(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<OKLogger>(0),
    Function0<OKLogger> {
  /**
   * Lookup is by the OKLogger class; a non-null qualifier picks among several logger definitions.
   */
  override fun invoke(): OKLogger = callbacks.getKoinScope().get(OKLogger::class, qualifier, parameters)
}

/*
 * Module-internal zero-argument function that resolves SupportDesk from the given component's Koin
 * scope each time it runs.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.feature.support_desk.SupportDesk

@OptIn(KoinInternalApi::class)
internal class InjectSupportDesk(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<SupportDesk>(0),
    Function0<SupportDesk> {
  /**
   * Qualifier and parameters are forwarded unchanged; with no matching definition, get throws
   * instead of returning null.
   */
  override fun invoke(): SupportDesk = callbacks.getKoinScope().get(SupportDesk::class, qualifier, parameters)
}

/*
 * Supplies SessionConfigs lazily by resolving it through the component's Koin scope on invoke
 * rather than at construction.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.core.app_session.SessionConfigs

@OptIn(KoinInternalApi::class)
class InjectSessionConfigs(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<SessionConfigs>(0),
    Function0<SessionConfigs> {
  /**
   * Each call resolves again; the result is one shared instance only if Koin registers
   * SessionConfigs that way.
   */
  override fun invoke(): SessionConfigs = callbacks.getKoinScope().get(SessionConfigs::class, qualifier, parameters)
}

/*
 * Obtains an InAppUpdater from the Koin scope belonging to the given component whenever this
 * zero-argument function is called.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.in_app_update.domain.InAppUpdater

@OptIn(KoinInternalApi::class)
class InjectInAppUpdater(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<InAppUpdater>(0),
    Function0<InAppUpdater> {
  /**
   * Qualifier and parameters may both be null, meaning the default definition with no injected
   * arguments.
   */
  override fun invoke(): InAppUpdater = callbacks.getKoinScope().get(InAppUpdater::class, qualifier, parameters)
}

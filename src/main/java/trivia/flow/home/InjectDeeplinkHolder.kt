/*
 * Fetches the DeeplinkHolder from the Koin scope of the supplied component each time this
 * arity-zero function is invoked.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.flow.core.DeeplinkHolder

@OptIn(KoinInternalApi::class)
class InjectDeeplinkHolder(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<DeeplinkHolder>(0),
    Function0<DeeplinkHolder> {
  /**
   * The optional parameters function is handed to Koin for building the instance; null means no
   * parameters.
   */
  override fun invoke(): DeeplinkHolder = callbacks.getKoinScope().get(DeeplinkHolder::class, qualifier, parameters)
}

/*
 * Fetches ScreenDimensions from the Koin scope attached to the supplied component each time this
 * Function0 is invoked.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.ui_adapter.core.ScreenDimensions

@OptIn(KoinInternalApi::class)
class InjectScreenDimensions(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<ScreenDimensions>(0),
    Function0<ScreenDimensions> {
  /**
   * A non-null qualifier picks a named definition; null falls back to the one registered without a
   * qualifier.
   */
  override fun invoke(): ScreenDimensions = callbacks.getKoinScope().get(ScreenDimensions::class, qualifier, parameters)
}

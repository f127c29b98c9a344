/*
 * Defers getting the DispatcherProvider until invoke, looking it up by class, optional qualifier
 * and optional parameters in the component's Koin scope.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.core.providers.DispatcherProvider

@OptIn(KoinInternalApi::class)
class InjectDispatcherProvider(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<DispatcherProvider>(0),
    Function0<DispatcherProvider> {
  /**
   * Throws rather than returning null when no DispatcherProvider definition matches the class and
   * qualifier.
   */
  override fun invoke(): DispatcherProvider = callbacks.getKoinScope().get(DispatcherProvider::class, qualifier, parameters)
}

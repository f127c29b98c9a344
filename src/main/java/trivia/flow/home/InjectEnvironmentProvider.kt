/*
 * Packages the lookup of an EnvironmentProvider as a Function0, so the Koin scope is queried only
 * at the moment of invocation, not at construction.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.core.providers.EnvironmentProvider

@OptIn(KoinInternalApi::class)
class InjectEnvironmentProvider(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<EnvironmentProvider>(0),
    Function0<EnvironmentProvider> {
  /**
   * The same three constructor values are reused on every call; nothing is cached here.
   */
  override fun invoke(): EnvironmentProvider = callbacks.getKoinScope().get(EnvironmentProvider::class, qualifier, parameters)
}

/*
 * Retrieves the UserAuthManager from the component's Koin scope on invoke, so holding this
 * function defers the lookup until the manager is actually needed.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.core.app_session.UserAuthManager

@OptIn(KoinInternalApi::class)
class InjectUserAuthManager(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<UserAuthManager>(0),
    Function0<UserAuthManager> {
  /**
   * Lookup keys are the UserAuthManager class plus the optional qualifier; the parameters function
   * may be null.
   */
  override fun invoke(): UserAuthManager = callbacks.getKoinScope().get(UserAuthManager::class, qualifier, parameters)
}

/*
 * Gives access to RequestMyProfile through a function that fetches it from the given component's
 * Koin scope when called.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.feature.profile.domain.local.RequestMyProfile

@OptIn(KoinInternalApi::class)
class InjectRequestMyProfile(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<RequestMyProfile>(0),
    Function0<RequestMyProfile> {
  /**
   * The parameters function, when not null, supplies the arguments Koin passes into the
   * RequestMyProfile definition.
   */
  override fun invoke(): RequestMyProfile = callbacks.getKoinScope().get(RequestMyProfile::class, qualifier, parameters)
}

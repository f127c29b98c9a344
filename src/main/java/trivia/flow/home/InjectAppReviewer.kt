/*
 * Supplies an AppReviewer on demand as a zero-argument function, resolving it from the Koin scope
 * bound to the given Android component.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.in_app_review.domain.AppReviewer

@OptIn(KoinInternalApi::class)
class InjectAppReviewer(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<AppReviewer>(0),
    Function0<AppReviewer> {
  /**
   * A null qualifier selects the unqualified definition; get throws if Koin has no matching one.
   */
  override fun invoke(): AppReviewer = callbacks.getKoinScope().get(AppReviewer::class, qualifier, parameters)
}

/*
 * Resolves the auto-popup Presenter from Koin only when invoked, letting a caller hold this
 * zero-argument function instead of the presenter itself.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.ui_adapter.auto_popup.AutoPopupContract

@OptIn(KoinInternalApi::class)
class InjectAutoPopupPresenter(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<AutoPopupContract.Presenter>(0),
    Function0<AutoPopupContract.Presenter> {
  /**
   * Each call repeats the lookup, so whether the same Presenter comes back depends on how its
   * definition is registered.
   */
  override fun invoke(): AutoPopupContract.Presenter = callbacks.getKoinScope().get(AutoPopupContract.Presenter::class, qualifier, parameters)
}

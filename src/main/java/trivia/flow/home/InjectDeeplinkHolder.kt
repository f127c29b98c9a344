package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.flow.core.DeeplinkHolder

class InjectDeeplinkHolder(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<DeeplinkHolder>(0),
    Function0<DeeplinkHolder> {
  /**
   * Lazy lookup through the callbacks' scope. A null qualifier targets the default binding, not
   * any named holder.
   */
  override fun invoke(): DeeplinkHolder = callbacks.getKoinScope().get(DeeplinkHolder::class, qualifier, parameters)
}

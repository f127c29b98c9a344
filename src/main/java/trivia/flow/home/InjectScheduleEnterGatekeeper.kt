package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.feature.schedules.domain.enter_schedule.ScheduleEnterGatekeeper

class InjectScheduleEnterGatekeeper(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<ScheduleEnterGatekeeper>(0),
    Function0<ScheduleEnterGatekeeper> {
  /**
   * Qualifier and parameters pass through unchanged. Null for either uses the default unqualified
   * definition with no arguments.
   */
  override fun invoke(): ScheduleEnterGatekeeper = callbacks.getKoinScope().get(ScheduleEnterGatekeeper::class, qualifier, parameters)
}

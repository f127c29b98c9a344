/*
 * Looks up the ScheduleEnterGatekeeper in Koin only when invoked, keeping the component, qualifier
 * and parameter source needed to do so as private constructor values.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.feature.schedules.domain.enter_schedule.ScheduleEnterGatekeeper

@OptIn(KoinInternalApi::class)
class InjectScheduleEnterGatekeeper(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: Function0<ParametersHolder>?,
) : Lambda<ScheduleEnterGatekeeper>(0),
    Function0<ScheduleEnterGatekeeper> {
  /**
   * Failure to find a matching definition surfaces as an exception from get, not as a null
   * gatekeeper.
   */
  override fun invoke(): ScheduleEnterGatekeeper = callbacks.getKoinScope().get(ScheduleEnterGatekeeper::class, qualifier, parameters)
}

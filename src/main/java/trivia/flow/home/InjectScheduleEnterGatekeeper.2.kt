package trivia.flow.home

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import trivia.feature.schedules.domain.enter_schedule.ScheduleEnterGatekeeper

/**
 * Defers lookup until invoked. Nothing is cached here, so each call goes back to the Koin scope of
 * callbacks.
 */
class InjectScheduleEnterGatekeeper(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> ScheduleEnterGatekeeper {
    /**
     * A null qualifier resolves the unqualified definition, and a null function passes no
     * parameters.
     */
    override fun invoke(): ScheduleEnterGatekeeper = callbacks.getKoinScope().get(
        ScheduleEnterGatekeeper::class,
        qualifier,
        function
    )
}

/*
 * Registers a single shared ScheduleParticipation in Koin, so every injector shares its maps and
 * callbacks.
 */
@file:JvmName("ScheduleParticipationKt")

package trivia.ui_adapter.schedule_participation

import org.koin.dsl.module

val scheduleParticipationDIModule = module {
    single {
        ScheduleParticipation(get())
    }
}

/*
 * Registers the schedule feature's objects with Koin so they can be injected elsewhere. The four
 * use cases are factories, so each injection builds a new instance. The API, repository, reminder
 * helper and gatekeeper are singletons shared by everyone who injects them. Data flows from the
 * Retrofit-built ScheduleApi into ScheduleDataRepository, which is exposed as ScheduleRepository
 * to the fetch use cases.
 */
package trivia.feature.schedules

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.feature.schedules.data.ScheduleApi
import trivia.feature.schedules.data.ScheduleDataRepository
import trivia.feature.schedules.domain.ContestReminderHelper
import trivia.feature.schedules.domain.FetchFreeSchedules
import trivia.feature.schedules.domain.FetchVipSchedules
import trivia.feature.schedules.domain.RegisterToVipSchedule
import trivia.feature.schedules.domain.ScheduleRepository
import trivia.feature.schedules.domain.UnregisterFromVipSchedule
import trivia.feature.schedules.domain.enter_schedule.ScheduleEnterGatekeeper
import trivia.feature.schedules.domain.enter_schedule.ScheduleEnterGatekeeperImpl
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

val schedulesDIModule = module {
    // A factory builds a new object on every resolution, so these use cases keep no state between
    // injections. Each get() is resolved from the constructor parameter's declared type.
    factory {
        FetchVipSchedules(
            userAuthManager = get(),
            scheduleRepository = get()
        )
    }

    factory {
        FetchFreeSchedules(
            userAuthManager = get(),
            scheduleRepository = get()
        )
    }

    factory {
        RegisterToVipSchedule(
            userAuthManager = get(),
            repository = get(),
            wildcardContainer = get(),
            dispatcherProvider = get(),
            eventTracker = get(),
            logger = get(),
            remoteFlags = get(),
            reminders = get(),
            scheduleEnterGatekeeper = get(),
        )
    }

    factory {
        UnregisterFromVipSchedule(
            userAuthManager = get(),
            repository = get(),
            wildcardContainer = get(),
            eventTracker = get(),
            logger = get(),
            reminders = get(),
            scheduleEnterGatekeeper = get()
        )
    }

    // Built lazily on the first request, so the debug log line fires once. It needs a Retrofit
    // bound under the qualifier "api", or resolution fails.
    single<ScheduleApi> {
        get<OKLogger>().logEventMessage("init", "ScheduleApi", OkLogLevel.DEBUG)
        get<Retrofit>(named("api")).create(ScheduleApi::class.java)
    }

    // Bound to the interface type, so anything asking for ScheduleRepository gets this one shared
    // instance.
    single<ScheduleRepository> {
        ScheduleDataRepository(
            remoteDataSource = get()
        )
    }

    // androidContext() throws unless Koin was started with an Android context.
    single {
        ContestReminderHelper(
            appContext = androidContext(),
            environment = get(),
            localNotificationScheduler = get(),
            logger = get(),
            dispatcherProvider = get(),
            offsetContainer = get(),
            remoteKeyValueStorage = get(),
            notificationFireDepartment = get(),
            calendarProvider = get(),
            calendarEventDao = get(),
        )
    }

    // As a single bound to the interface, this one instance and its state are shared by the
    // register and unregister use cases.
    single<ScheduleEnterGatekeeper> {
        ScheduleEnterGatekeeperImpl(
            dispatcherProvider = get(),
            offsetContainer = get(),
            environment = get(),
            userAuthManager = get(),
            logger = get(),
        )
    }
}

package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.JoinToContest

/**
 * Scoped, so the first get in a contest scope must pass parameters; later gets return the cached
 * instance and ignore any parameters.
 */
internal object JoinToContestFactory : (Scope, ParametersHolder) -> JoinToContest {
    /**
     * Unlike the other contest processors, the auto pilot state manager comes from the caller, not
     * the container; a request with no parameters fails.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) = JoinToContest(
        userAuthManager = scope.get(),
        logger = scope.get(),
        analyticsManager = scope.get(),
        persistentContestSession = scope.get(),
        nonPersistentContestSession = scope.get(),
        contestRepository = scope.get(),
        dispatcherProvider = scope.get(),
        appSession = scope.get(),
        sessionConfigs = scope.get(),
        requestMyProfile = scope.get(),
        // The auto pilot state manager is passed in as the first parameter
        autoPilotStateManager = parameterHolder[0],
        wildcardsContainer = scope.get(),
        contestInfoStorage = scope.get(named("contest_info_prefs")),
        pushNotificationLibrary = scope.get(),
        scheduleEnterGatekeeper = scope.get(),
        contestAchievements = scope.get()
    )
}

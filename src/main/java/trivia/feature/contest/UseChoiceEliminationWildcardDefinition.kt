/*
 * Builds UseChoiceEliminationWildcard for Koin. It is wired from the persistent session,
 * dispatchers, logger, tracker, a ChoiceEliminationRequest, the WildcardsContainer and
 * ContestTrackingHelper, all resolved by type from the current scope.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.ContestTrackingHelper
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.ChoiceEliminationRequest
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.UseChoiceEliminationWildcard
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.tracking.OKTracker

/**
 * Parameters are ignored. Each of the seven dependencies must be registered, and their positional
 * order must match the constructor.
 */
internal val UseChoiceEliminationWildcardDefinition: Scope.(ParametersHolder) -> UseChoiceEliminationWildcard = {
    UseChoiceEliminationWildcard(
        get<PersistentContestSession>(),
        get<DispatcherProvider>(),
        get<OKLogger>(),
        get<OKTracker>(),
        get<ChoiceEliminationRequest>(),
        get<WildcardsContainer>(),
        get<ContestTrackingHelper>()
    )
}

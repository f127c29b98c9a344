/*
 * Builds UseExtraLifeWildcard for Koin. It uses the same wiring shape as the choice-elimination
 * wildcard, but injects an ExtraHealthRequest alongside the session, dispatchers, logger, tracker,
 * WildcardsContainer and ContestTrackingHelper.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.ContestTrackingHelper
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.ExtraHealthRequest
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.UseExtraLifeWildcard
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.tracking.OKTracker

/**
 * Injection parameters are not used, and all seven arguments are passed in constructor order.
 */
internal val UseExtraLifeWildcardDefinition: Scope.(ParametersHolder) -> UseExtraLifeWildcard = {
    UseExtraLifeWildcard(
        get<PersistentContestSession>(),
        get<DispatcherProvider>(),
        get<OKLogger>(),
        get<OKTracker>(),
        get<ExtraHealthRequest>(),
        get<WildcardsContainer>(),
        get<ContestTrackingHelper>()
    )
}

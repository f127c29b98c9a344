/*
 * Builds SelectOption for Koin. It hands SelectOption the persistent session, dispatchers, logger,
 * SendChoice, the MultipleChoiceWildcardUsed type also defined above, and ContestTrackingHelper.
 * All of these are resolved from the current scope by type.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.ContestTrackingHelper
import trivia.feature.contest.domain.realtime.real_time_competition.SelectOption
import trivia.feature.contest.domain.realtime.real_time_competition.SendChoice
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.MultipleChoiceWildcardUsed
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger

/**
 * No injection parameters are read, so a failure here means one of the six types is not
 * registered.
 */
internal val SelectOptionDefinition: Scope.(ParametersHolder) -> SelectOption = {
    SelectOption(
        get<PersistentContestSession>(),
        get<DispatcherProvider>(),
        get<OKLogger>(),
        get<SendChoice>(),
        get<MultipleChoiceWildcardUsed>(),
        get<ContestTrackingHelper>()
    )
}

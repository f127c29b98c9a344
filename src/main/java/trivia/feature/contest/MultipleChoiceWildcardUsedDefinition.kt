/*
 * Builds MultipleChoiceWildcardUsed for Koin from the persistent session, dispatchers, logger,
 * tracker and WildcardsContainer. SelectOptionDefinition below asks the scope for this same type
 * when it builds SelectOption.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.MultipleChoiceWildcardUsed
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.tracking.OKTracker

/**
 * Injection parameters are not read, and every argument is resolved by type alone.
 */
internal val MultipleChoiceWildcardUsedDefinition: Scope.(ParametersHolder) -> MultipleChoiceWildcardUsed = {
    MultipleChoiceWildcardUsed(
        get<PersistentContestSession>(),
        get<DispatcherProvider>(),
        get<OKLogger>(),
        get<OKTracker>(),
        get<WildcardsContainer>()
    )
}

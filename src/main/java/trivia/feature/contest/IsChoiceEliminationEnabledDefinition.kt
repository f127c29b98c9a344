/*
 * Builds IsChoiceEliminationEnabled for Koin from the persistent session, the non-persistent
 * session and the WildcardsContainer. All three are resolved from the current scope without
 * qualifiers.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.IsChoiceEliminationEnabled
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.app_session.WildcardsContainer

/**
 * Any injection parameters are ignored, so callers need not pass a SocketBackend.
 */
internal val IsChoiceEliminationEnabledDefinition: Scope.(ParametersHolder) -> IsChoiceEliminationEnabled = {
    IsChoiceEliminationEnabled(
        get<PersistentContestSession>(),
        get<NonPersistentContestSession>(),
        get<WildcardsContainer>()
    )
}

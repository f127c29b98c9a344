/*
 * Builds IsExtraHealthEnabled for Koin. It takes the same three unqualified dependencies as the
 * other wildcard checks: both contest sessions and the WildcardsContainer.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.IsExtraHealthEnabled
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.app_session.WildcardsContainer

/**
 * Passed parameters are ignored, and each dependency must already be resolvable in this scope.
 */
internal val IsExtraHealthEnabledDefinition: Scope.(ParametersHolder) -> IsExtraHealthEnabled = {
    IsExtraHealthEnabled(
        get<PersistentContestSession>(),
        get<NonPersistentContestSession>(),
        get<WildcardsContainer>()
    )
}

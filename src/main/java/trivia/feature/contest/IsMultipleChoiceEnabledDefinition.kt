/*
 * Builds IsMultipleChoiceEnabled for Koin. It is wired from the persistent and non-persistent
 * contest sessions plus the WildcardsContainer, which are looked up in the current scope.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.IsMultipleChoiceEnabled
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.app_session.WildcardsContainer

/**
 * Constructor argument order must match IsMultipleChoiceEnabled, because the arguments are passed
 * positionally.
 */
internal val IsMultipleChoiceEnabledDefinition: Scope.(ParametersHolder) -> IsMultipleChoiceEnabled = {
    IsMultipleChoiceEnabled(
        get<PersistentContestSession>(),
        get<NonPersistentContestSession>(),
        get<WildcardsContainer>()
    )
}

/*
 * Builds a QuestionStateManager for Koin. It combines the dispatchers and the persistent session
 * with two answer helpers, IsAnswerCorrect and GetSelectedIndexes, which must themselves be
 * resolvable from this scope.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.QuestionStateManager
import trivia.feature.contest.domain.realtime.real_time_competition.answer.GetSelectedIndexes
import trivia.feature.contest.domain.realtime.real_time_competition.answer.IsAnswerCorrect
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider

/**
 * Arguments are positional, so their order has to follow the QuestionStateManager constructor.
 */
internal val QuestionStateManagerDefinition: Scope.(ParametersHolder) -> QuestionStateManager = {
    QuestionStateManager(
        get<DispatcherProvider>(),
        get<PersistentContestSession>(),
        get<IsAnswerCorrect>(),
        get<GetSelectedIndexes>()
    )
}

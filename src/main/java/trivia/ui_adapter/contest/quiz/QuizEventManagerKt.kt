/*
 * Registers QuizEventManager with Koin, one instance per "contest" scope.
 */
package trivia.ui_adapter.contest.quiz

import org.koin.core.qualifier.named
import org.koin.dsl.module

val quizEventManagerDIModule = module {
    scope(named("contest")) {
        // Two caller parameters fill the first and last arguments; Koin resolves the middle four.
        scoped { paramList ->
            QuizEventManager(
                paramList[0],
                get(),
                get(),
                get(),
                get(),
                paramList[1],
            )

        }
    }
}

package trivia.feature.contest

import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.feature.contest.domain.ContestRepository

/**
 * The repository is one app-wide instance, FetchPresentUsers is rebuilt on every request, and the
 * event processors exist only inside a contest scope.
 */
val contestDIModule = module {
    factory { params -> FetchPresentUsersFactory(this, params) }
    single<ContestRepository> { params -> ContestRepositoryFactory(this, params) }
    // Each scoped object is created once per scope instance and released when that scope closes;
    // these cannot be resolved outside such a scope.
    scope(named("contest_scope")) {
        scoped { params -> JoinToContestFactory(this, params) }
        scoped { params -> ProcessCloseWinnersFactory(this, params) }
        scoped { params -> ProcessContestStartFactory(this, params) }
        scoped { params -> ProcessEventMissedFactory(this, params) }
        scoped { params -> ProcessInfoMessageFactory(this, params) }
        scoped { params -> ProcessShowAnswerFactory(this, params) }
    }
}

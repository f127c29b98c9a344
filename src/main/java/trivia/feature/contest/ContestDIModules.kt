/*
 * Registers the contest feature's dependencies in a Koin module. Use cases are factories, built
 * anew on each injection; the event deserializer, question decryptor, API and repository are
 * singletons shared by all callers. Contest-scoped definitions resolve only inside a scope named
 * contest.
 */
package trivia.feature.contest

import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.feature.contest.data.ContestApi
import trivia.feature.contest.domain.ContestRepository
import trivia.feature.contest.domain.FetchContestPlayer
import trivia.feature.contest.domain.FetchContestPlayers
import trivia.feature.contest.domain.FetchPreSet
import trivia.feature.contest.domain.FetchPresentUsers
import trivia.feature.contest.domain.IsAdlessInstantPlayAvailable
import trivia.feature.contest.domain.MultiplyReward
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.realtime.real_time_competition.question.DecryptQuestion
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

val contestDIModule = module {

    // The injection parameters are forwarded along with the current scope, so callers must supply
    // them when resolving.
    factory { params -> FetchPresentUsersFactory(this, params) }

    factory { FetchPreSet(get(), get()) }

    factory { FetchContestPlayers(get(), get()) }

    factory { MultiplyReward(get(), get()) }

    factory { FetchContestPlayer(get(), get()) }

    factory { IsAdlessInstantPlayAvailable(get(), get(), get(), get()) }

    single { DeserializeEventModel(get(), get(), get()) }

    single { DecryptQuestion(get(), get(), get(), get()) }

    // Runs once, on first resolution, and needs a Retrofit bound under the api qualifier.
    single {
        get<OKLogger>().logEventMessage("init", "ContestApi", OkLogLevel.DEBUG)
        get<Retrofit>(named("api")).create(ContestApi::class.java)
    }

    single<ContestRepository>(definition = ContestRepositoryFactory)

    scope(named("contest"), ContestBeanDefinitions())
}

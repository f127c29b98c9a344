/*
 * Registers the leaderboard feature in Koin: the API and repository are singletons, while the coin
 * and wisdom fetch use cases are factories built from the app session and that repository.
 */
package trivia.feature.leaderboard

import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.feature.leaderboard.data.LeaderboardApi
import trivia.feature.leaderboard.data.LeaderboardDataRepository
import trivia.feature.leaderboard.domain.FetchCoinLeaderboard
import trivia.feature.leaderboard.domain.FetchWisdomLeaderboard
import trivia.feature.leaderboard.domain.LeaderboardRepository
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

val leaderboardDIModule = module {

    // A factory gives each injection point its own use case instance.
    factory<FetchCoinLeaderboard> {
        FetchCoinLeaderboard(
            appSession = get(),
            repository = get(),
        )
    }

    factory<FetchWisdomLeaderboard> {
        FetchWisdomLeaderboard(
            appSession = get(),
            repository = get(),
        )
    }

    single<LeaderboardApi> {
        // Logs only once, since a single is built on first request.
        get<OKLogger>().logEventMessage("init", "LeaderboardApi", OkLogLevel.DEBUG)
        get<Retrofit>(named("api")).create(LeaderboardApi::class.java)
    }

    single<LeaderboardRepository> {
        LeaderboardDataRepository(
            api = get(),
            dispatcher = get(),
        )
    }
}

/*
 * Wires the time-offset feature into a Koin module. The server time API, repository, offset
 * calculator, REST offset fetcher and offset container are singletons shared across the app. The
 * realtime offset fetcher lives only inside the "contest" scope, so it can be resolved only from
 * an open scope with that qualifier.
 */
package trivia.library.time_offset

import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.library.core.app_session.OffsetContainer
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.time_offset.data.ServerOffsetContainer
import trivia.library.time_offset.data.ServerTimeApi
import trivia.library.time_offset.data.ServerTimeDataRepository
import trivia.library.time_offset.domain.CalculateTimeOffset
import trivia.library.time_offset.domain.FetchRealtimeServerTimeOffset
import trivia.library.time_offset.domain.FetchRestServerTimeOffset
import trivia.library.time_offset.domain.ServerTimeRepository
import trivia.library.websocket_connection.model.SocketBackend

val timeOffsetDIModule = module {
    single<ServerTimeApi> {

        // Koin creates a single lazily, so this debug line is logged once, on the first resolution
        // of ServerTimeApi.
        get<OKLogger>().logEventMessage("init", "ServerTimeApi", OkLogLevel.DEBUG)
        // Needs a Retrofit registered under the "ably_api" qualifier; without one, resolving
        // ServerTimeApi fails.
        get<Retrofit>(named("ably_api")).create(ServerTimeApi::class.java)
    }

    single<ServerTimeRepository> { ServerTimeDataRepository(get()) }
    single<CalculateTimeOffset> { CalculateTimeOffset() }
    single<FetchRestServerTimeOffset> { FetchRestServerTimeOffset(get(), get(), get()) }
    // Bound only as OffsetContainer, so callers asking for ServerOffsetContainer by its own type
    // won't find it; its storage is the key-value instance qualified "app_prefs".
    single<OffsetContainer> {
        ServerOffsetContainer(
            keyValueStorage = get(named("app_prefs")),
            logger = get(),
            tracker = get(),
            environment = get(),
            dispatcherProvider = get()
        )
    }
    // Creates a new instance per request. The first parameter must be a SocketBackend, which picks
    // the connection registered under that name in the contest's scope; a missing or other-typed
    // parameter fails at resolution.
    scope(named("contest")) {
        factory<FetchRealtimeServerTimeOffset> { params ->
            FetchRealtimeServerTimeOffset(
                realTimeConnection = get(named(params.values[0] as SocketBackend)),
                logger = get(),
                calculateTimeOffset = get(),
                dispatcherProvider = get()
            )
        }
    }
}

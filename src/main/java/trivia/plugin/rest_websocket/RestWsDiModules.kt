/*
 * Registers Koin bindings inside a scope named "contest": a Retrofit-built RestPublishApi and a
 * RestPublisher served as the RealTimePublisher qualified by SocketBackend.Rest. Both are scoped,
 * so each contest scope holds one of each, and the publisher shares that scope's API. Resolving
 * the publisher needs the contest id and message token passed as parameters.
 */
package trivia.plugin.rest_websocket

import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.model.SocketBackend
import trivia.plugin.rest_websocket.data.RestPublishApi

val restWsDiModule = module {
    // Scope Rest Publisher to contest
    scope(named("contest")) {
        scoped<RestPublishApi> {
            get<OKLogger>().logEventMessage("test", "RestPublishApi", OkLogLevel.DEBUG)
            // Built from the Retrofit qualified "rest_publisher", so that instance's base URL and
            // client serve publishMessage.
            get<Retrofit>(named("rest_publisher")).create(RestPublishApi::class.java)
        }
        // Parameters: [0] contest id, [1] message token id
        scoped<RealTimePublisher>(named(SocketBackend.Rest)) { vector ->
            val contestId: String? = vector[0]
            val messageTokenId: String = vector[1]
            // A null contest id fails at the !! below with a NullPointerException when the
            // publisher is resolved.
            RestPublisher(
                messageToken = messageTokenId,
                contestId = contestId!!,
                publishApi = get<RestPublishApi>(),
                userAuthManager = get<UserAuthManager>(),
                logger = get<OKLogger>(),
                dispatcherProvider = get<DispatcherProvider>(),
            )
        }
    }
}

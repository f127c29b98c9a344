/*
 * Defines Koin bindings in a "contest" scope that build a Scarlet WebSocket client stack, plus an
 * OkHttp client factory. A URL and auth token go into a request factory, which feeds a Scarlet
 * instance, which creates the SocketInteraction service. SocketManager combines that service with
 * the shared coroutine scope and lifecycle registry, and the Trivia-named bindings expose
 * connection, subscriber and publisher roles. Each entry is scoped, so it is built once per scope
 * instance, and the parameters passed on first resolution fix it for the rest of that scope.
 */
package trivia.plugin.scarlet_websocket

import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import com.tinder.scarlet.retry.ExponentialBackoffStrategy
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import com.tinder.scarlet.websocket.okhttp.request.RequestFactory
import com.tinder.streamadapter.coroutines.CoroutinesStreamAdapterFactory
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.websocket_connection.RealTimeConnection
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.RealTimeSubscriber
import trivia.library.websocket_connection.model.SocketBackend
import trivia.plugin.scarlet_websocket.internal.SocketManager
import trivia.plugin.scarlet_websocket.message_adapter.GsonMessageAdapter
import trivia.plugin.scarlet_websocket.service.SocketInteraction
import trivia.plugin.scarlet_websocket.stream_adapter.BroadcastChannelStreamAdapter
import trivia.plugin.scarlet_websocket.stream_adapter.FlowStreamAdapter

val scarletDiModule = module {

    scope(named("contest")) {
        // SupervisorJob keeps one failed child coroutine from cancelling the other coroutines in
        // this scope.
        scoped(named("Scarlet")) { CoroutineScope(get<DispatcherProvider>().io() + SupervisorJob()) }

        // SocketManager and the Scarlet instance receive this single registry, so the manager can
        // drive the socket's lifecycle.
        scoped { LifecycleRegistry(0L) }

        // Expects two parameters: the URL at index 0 and the Authorization header value at index
        // 1.
        scoped<RequestFactory> { params ->
            val url = params.get<String>(0)
            val authToken = params.get<String>(1)
            val request = Request.Builder()
                .url(url)
                .header("Authorization", authToken)
                .build()

            // The request is built once, so every connection attempt reuses the same URL and
            // header.
            object : RequestFactory {
                override fun createRequest(): Request {
                    return request
                }
            }
        }

        scoped {
            val environmentProvider = get<EnvironmentProvider>()
            val lifecycleRegistry = get<LifecycleRegistry>()
            // Parameter 0 must be a RequestFactory; the SocketInteraction binding supplies it.
            val requestFactory = it.get<RequestFactory>(0)

            Scarlet.Builder()
                .webSocketFactory(
                    provideOkHttpClient(environmentProvider).newWebSocketFactory(requestFactory)
                )
                .addMessageAdapterFactory(GsonMessageAdapter.Factory())
                .addStreamAdapterFactory(CoroutinesStreamAdapterFactory())
                .addStreamAdapterFactory(FlowStreamAdapter.Factory)
                .addStreamAdapterFactory(BroadcastChannelStreamAdapter.Factory)
                .backoffStrategy(ExponentialBackoffStrategy(1000, 15000))
                .lifecycle(lifecycleRegistry)
                .build()
        }

        scoped {
            val environmentProvider = get<EnvironmentProvider>()
            // The first parameter given when resolving SocketInteraction becomes the auth token,
            // paired with the environment's socket URL.
            val requestFactory = get<RequestFactory> { parametersOf(environmentProvider.webSocketUrl, it.get<Any?>(0)) }
            val scarlet = get<Scarlet> { parametersOf(requestFactory) }

            scarlet.create(SocketInteraction::class.java)
        }

        scoped { params ->
            val contestId = params.get<String>(0)
            // SocketInteraction is resolved here without parameters, so it must already exist in
            // this scope; otherwise its definition has no parameter 0 to read.
            SocketManager(
                contestId = contestId,
                scope = get(named("Scarlet")),
                dispatcherProvider = get(),
                logger = get(),
                lifecycleRegistry = get(),
                socketInteraction = get(),
                gson = get()
            )
        }

        scoped<RealTimeConnection>(named(SocketBackend.Trivia)) {
            ScarletRealtimeConnection(get())
        }

        scoped<RealTimeSubscriber>(named(SocketBackend.Trivia)) {
            ScarletRealtimeSubscriber(get(), get())
        }

        scoped<RealTimePublisher>(named(SocketBackend.Trivia)) {
            ScarletRealtimePublisher(get(), get())
        }
    }
}

fun provideOkHttpClient(environmentProvider: EnvironmentProvider): OkHttpClient =
    buildOkHttpClient(environmentProvider)

fun buildOkHttpClient(environment: EnvironmentProvider): OkHttpClient = OkHttpClient.Builder().apply {
    // A ping every 5 s keeps traffic on the socket within the 6 s read timeout.
    pingInterval(5, TimeUnit.SECONDS)
    readTimeout(6, TimeUnit.SECONDS)
    writeTimeout(6, TimeUnit.SECONDS)
    connectTimeout(6, TimeUnit.SECONDS)

    // Request and response bodies are logged in full only in development builds.
    if (environment.isDevelopment) {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        addInterceptor(loggingInterceptor)
    }
}.build()

/*
 * Builds, inside the contest scope, one Ably realtime client and the Ably-backed connection,
 * subscriber and publisher that all share it. The client takes its token request from the first
 * definition parameter and routes the library's log output to the app logger or Logcat. It waits
 * for an explicit connect call, and it switches to a custom host when the configured URL uses
 * plain ws. The three bindings are qualified by SocketBackend.Ably so callers can pick this
 * backend.
 */
package trivia.plugin.ably_websocket

import android.util.Log
import com.google.gson.Gson
import io.ably.lib.realtime.AblyRealtime
import io.ably.lib.rest.Auth
import io.ably.lib.types.ClientOptions
import java.net.URI
import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.websocket_connection.RealTimeConnection
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.RealTimeSubscriber
import trivia.library.websocket_connection.model.SocketBackend

internal val fallbackHosts = arrayOf(
    "sampleco-a-fallback.realtime.example",
    "sampleco-b-fallback.realtime.example"
)

val ablyDiModule = module {

    scope(named("contest")) {

        // Being scoped, the client is built once per contest scope, so the parameters of the first
        // resolution are the ones its token callback keeps reading each time it needs a token.
        scoped { params ->
            val environmentProvider: EnvironmentProvider = get()
            val logger: OKLogger = get()
            val gson: Gson = get()
            val options = ClientOptions()
            // The token request arrives as JSON in the first definition parameter
            options.authCallback = Auth.TokenCallback {
                gson.fromJson<Auth.TokenRequest>(
                    params.values[0] as String,
                    Auth.TokenRequest::class.java
                )
            }
            options.logLevel =
                if (environmentProvider.isDevelopment) {
                    4
                } else {
                    5
                }
            // Severities 5 and 6 go to the app logger as WARNING events; any other severity is
            // written to Logcat only in development builds and dropped otherwise.
            options.logHandler = object : io.ably.lib.util.Log.LogHandler {
                override fun println(severity: Int, tag: String?, msg: String?, tr: Throwable?) {
                    if (severity == 5 || severity == 6) {
                        logger.logEvent(
                            "socket_ably",
                            mapOf<String, Any>(
                                "caller" to "ably.logHandler",
                                "data" to "severity:$severity, tag:$tag, message:$msg",
                                "exception" to tr.describeThrowable()
                            ),
                            if (severity == 5 || severity == 6) OkLogLevel.WARNING else OkLogLevel.INFO,
                        )
                    } else if (environmentProvider.isDevelopment) {
                        Log.d("TriviaLog", ("tag:" + tag + ", msg: " + msg) + ", throwable:" + tr.describeThrowable())
                    }
                }
            }
            options.queryTime = true
            options.environment = "sampleco"
            // The client stays idle until AblyRealTimeConnection.connect opens the connection.
            options.autoConnect = false
            options.channelRetryTimeout = 3000
            // A plain ws:// realtime URL in the settings points the client at that host and port.
            URI(environmentProvider.webSocketUrl).takeIf { it.scheme == "ws" }?.let { uri ->
                options.environment = null
                options.realtimeHost = uri.host
                options.restHost = uri.host
                options.port = uri.port
                options.tls = false
            }
            AblyRealtime(options)
        }

        // Each binding pulls the same scoped client, so connecting, subscribing and publishing all
        // act on one connection.
        scoped<RealTimeConnection>(qualifier = named(SocketBackend.Ably)) {
            AblyRealTimeConnection(
                get(), get()
            )
        }

        scoped<RealTimeSubscriber>(qualifier = named(SocketBackend.Ably)) {
            AblyRealTimeSubscriber(
                get(), get(), get()
            )
        }

        scoped<RealTimePublisher>(qualifier = named(SocketBackend.Ably)) { AblyRealTimePublisher(get(), get(), get()) }

    }
}

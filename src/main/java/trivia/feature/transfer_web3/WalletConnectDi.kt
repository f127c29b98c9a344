package trivia.feature.transfer_web3

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import com.tinder.scarlet.messageadapter.gson.GsonMessageAdapter
import com.tinder.scarlet.retry.ExponentialBackoffStrategy
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import walletconnect.DAppManager
import walletconnect.adapter.gson.GsonAdapter
import walletconnect.adapter.gson.type_adapter.JsonRpcMethodTypeAdapter
import walletconnect.adapter.gson.type_adapter.SocketMessageTypeAdapter
import walletconnect.core.DApp
import walletconnect.core.adapter.JsonAdapter
import walletconnect.core.session.model.json_rpc.JsonRpcMethod
import walletconnect.core.session_state.SessionStore
import walletconnect.core.socket.Socket
import walletconnect.core.socket.model.SocketMessageType
import walletconnect.core.util.DispatcherProvider
import walletconnect.core.util.Logger
import walletconnect.socket.scarlet.FlowStreamAdapter
import walletconnect.socket.scarlet.SocketManager
import walletconnect.socket.scarlet.SocketService
import walletconnect.store.prefs.SharedPrefsSessionStore

val walletConnectDi = module {

    // Scoped instances are shared only within one scope created with this qualifier. Closing the
    // scope drops them.
    scope(named("walletconnect")) {

        /**
         * [DispatcherProvider] instance
         * DispatcherProvider is a simple interface to abstract the provision for [CoroutineDispatcher]s
         */
        scoped<DispatcherProvider> {
            object : DispatcherProvider {
                override fun a() = Dispatchers.Default
                override fun b() = Dispatchers.IO
            }
        }

        /**
         * [Logger] instance
         * A simple logger instance for logging all over the library.
         */
        scoped<Logger> {
            val logger = get<OKLogger>()
            object : Logger {
                override fun a(tag: String, parameters: String?) {
                    // Unlike the other levels, this one goes only to logcat and skips OKLogger. A
                    // null parameters value is logged as the text "null".
                    Log.d(tag, parameters.toString())
                }

                override fun c(tag: String, parameters: String?) {
                    logger.logEventMessage(tag, parameters.toString(), OkLogLevel.ERROR)
                }

                override fun b(tag: String, parameters: String?) {
                    logger.logEventMessage(tag, parameters.toString(), OkLogLevel.INFO)
                }

                override fun d(tag: String, parameters: String?) {
                    logger.logEventMessage(tag, parameters.toString(), OkLogLevel.WARNING)
                }
            }
        }

        // -- START -- Internal Scoped Components
        /**
         * Library specific [Gson] instance with type adapters for [SocketMessageType] and [JsonRpcMethod]
         * Internal Use Only
         */
        scoped(named("walletconnect")) {
            // The qualifier keeps this Gson apart from any app-wide Gson. Every
            // get(named("walletconnect")) below resolves to it. serializeNulls writes null fields
            // instead of dropping them.
            GsonBuilder()
                .registerTypeAdapter(SocketMessageType::class.java, SocketMessageTypeAdapter())
                .registerTypeAdapter(JsonRpcMethod::class.java, JsonRpcMethodTypeAdapter())
                .serializeNulls()
                .create()
        }

        /**
         * Setup a single instance of [JsonAdapter] backed by the library specific [Gson].
         * Internal Use Only
         */
        scoped<JsonAdapter> {
            GsonAdapter(get(named("walletconnect")))
        }

        /**
         * Setup a single instance of [SessionStore]
         * Auto Inject the [Context], [DispatcherProvider], and [Logger]
         * Internal Use Only
         */
        scoped<SessionStore> {
            // Sessions persist in the "walletconnect" prefs file. They outlive this scope and
            // process restarts, even though the store object is rebuilt per scope.
            val sharedPreferences =
                androidContext().getSharedPreferences("walletconnect", Context.MODE_PRIVATE)

            // The two get() calls resolve by constructor parameter type.
            SharedPrefsSessionStore(
                sharedPreferences,
                get(),
                get(),
            )
        }
        // -- END -- Internal Scoped Components

        /**
         * Create an instance of [SocketService] to be used under [Socket]
         * Note that it's a `factory` instance, which means whenever an instance of [SocketService]
         * is requested, it will create a new one instead of re-using an already created instance
         */
        factory { (url: String, lifecycleRegistry: LifecycleRegistry) ->
            val gson: Gson = get(named("walletconnect"))
            // Each SocketService gets its own OkHttpClient. The 4 s ping interval is well under
            // the 10 s read timeout, and a missed pong fails the socket, which lets Scarlet
            // reconnect.
            val webSocketFactory = OkHttpClient.Builder()
                .callTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .pingInterval(4, TimeUnit.SECONDS)
                .build()
                .let { it.newWebSocketFactory(url) }

            // The backoff starts at 1000 ms and doubles up to the 8000 ms cap, so reconnect waits
            // run about 1s, 2s, 4s, 8s, 8s. Connect and disconnect follow the given
            // lifecycleRegistry.
            val scarletInstance = Scarlet.Builder()
                .webSocketFactory(webSocketFactory)
                .addMessageAdapterFactory(GsonMessageAdapter.Factory(gson))
                .addStreamAdapterFactory(FlowStreamAdapter.Factory.a)
                .backoffStrategy(
                    ExponentialBackoffStrategy(
                        1000L,
                        8000L
                    )
                )
                .lifecycle(lifecycleRegistry)
                .build()

            scarletInstance.create(SocketService::class.java)
        }

        /**
         * Create [Socket] instance
         * The Socket instance creates [SocketService] instances on demand from the `factory` above,
         * given a url and a [LifecycleRegistry].
         */
        scoped<Socket> {
            // Each call resolves the factory again, so every url and lifecycleRegistry pair gets a
            // fresh SocketService and connection.
            val scarletLifecycleRegistryProvider = {
                    url: String, lifecycleRegistry: LifecycleRegistry ->
                get<SocketService> {
                    // parametersOf is positional, so url must come before lifecycleRegistry to
                    // match the destructuring order in the SocketService factory.
                    parametersOf(url, lifecycleRegistry)
                }
            }

            SocketManager(
                scarletLifecycleRegistryProvider,
                get(named("walletconnect")),
                get(),
                get(),
            )
        }


        /**
         * Create a dApp instance that will auto inject all the components we created above
         */
        scoped<DApp> {
            DAppManager(
                get<Socket>(),
                get<SessionStore>(),
                get<JsonAdapter>(),
                get<DispatcherProvider>(),
                get<Logger>()
            )
        }
    }
}

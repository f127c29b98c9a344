/*
 * Builds the client behind the main API Retrofit: a 15 MiB disk cache, 15-second timeouts and
 * optional certificate pinning, then the token refresh and locale interceptors and, when HTTP
 * logging is on, body logging. Settings come from EnvironmentProvider and are read once, when the
 * single is created.
 */
package trivia.library.rest_api

import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.DebugOnlyLogging
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

internal object OkHttpClientDefinition : Function2<Scope, ParametersHolder, OkHttpClient> {
    override fun invoke(p1: Scope, p2: ParametersHolder): OkHttpClient {
        // One fixed subdirectory, so each launch's client reads and trims the cache of the ones
        // before it.
        val cacheDir = File(p1.androidContext().cacheDir, "api_http_cache")
        // 15 * 1024 * 1024 = 15,728,640 bytes; OkHttp evicts the least recently used entries once
        // the cache grows past this.
        val cacheSize = 15 * 1024 * 1024 // 15 MiB
        val cache = Cache(cacheDir, cacheSize.toLong())

        val provider = p1.get<EnvironmentProvider>()

        val clientBuilder = OkHttpClient.Builder()
            .cache(cache)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)

        val logger = p1.get<OKLogger>()

        // With pinning on, only connections to environment.getHost() are checked. A chain that
        // matches none of its pins fails the call with an SSL error.
        if (provider.isCertificatePinningEnabled()) {
            logger.logEventMessage("ssl", "Pinning Certificate", OkLogLevel.DEBUG)
            val certificatePinner = buildCertificatePinner(provider)
            clientBuilder.certificatePinner(certificatePinner)
        } else {
            logger.logEventMessage("ssl", "Not Pinning Certificate", OkLogLevel.INFO)
        }

        // Application interceptors run in the order added, so the locale interceptor sees the
        // request after token refresh has handled it, and the logger added below sees both
        // changes.
        clientBuilder.addInterceptor(p1.get<Interceptor>(named("token_refresh_interceptor")))
        clientBuilder.addInterceptor(p1.get<Interceptor>(named("locale_interceptor")))



        if (provider.isHttpLoggingEnabled()) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            clientBuilder.addInterceptor(loggingInterceptor)
            // debugData is added only when logging is enabled and it is non-null. As a network
            // interceptor it sees each request as sent on the wire, redirects included.
            val debugData = p1.get<DebugOnlyLogging>().debugData
            if (debugData != null) {
                clientBuilder.addNetworkInterceptor(debugData as Interceptor)
            }
        }
        val client = clientBuilder.build()
        return client
    }
}

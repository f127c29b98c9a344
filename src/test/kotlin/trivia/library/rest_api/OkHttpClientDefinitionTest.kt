/*
 * Builds the api OkHttpClient twice from the Koin root scope, as two launches of the app would.
 * The first client caches a response marked max-age=600 and then closes its cache. The second
 * client must answer the same URL from disk with "first" and not fetch the queued "second".
 */
package trivia.library.rest_api

import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The api client as each launch of the app builds it from the Application's Koin graph. */
@RunWith(RobolectricTestRunner::class)
class OkHttpClientDefinitionTest {

    @OptIn(KoinInternalApi::class)
    @Test
    fun aResponseCachedInOneLaunchIsServedFromTheCacheInTheNext() {
        // The Application is created first so that GlobalContext is filled; reading scopeRegistry
        // needs the KoinInternalApi opt-in.
        val scope = RuntimeEnvironment.getApplication().let { GlobalContext.get().scopeRegistry.rootScope }
        val server = MockWebServer()
        // max-age=600 keeps the response fresh for ten minutes, so a later request needs no
        // network.
        server.enqueue(MockResponse().setBody("first").setHeader("Cache-Control", "max-age=600"))
        // This body comes back only if the cache misses.
        server.enqueue(MockResponse().setBody("second"))
        server.start()
        try {
            val url = server.url("/config")
            val first = OkHttpClientDefinition(scope, parametersOf())
            // The body is read to its end, because OkHttp finishes writing a cache entry only when
            // the whole body has been consumed.
            first.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
            // the launch ends
            first.cache!!.close()

            // A new client built the same way opens the same cache directory.
            val next = OkHttpClientDefinition(scope, parametersOf())
            assertEquals("first", next.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() })
        } finally {
            server.shutdown()
        }
    }
}

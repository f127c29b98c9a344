/*
 * Serves a remote config whose app_texts value maps each text key to its texts by language code.
 * The test fetches that config through the app's RemoteKeyValueStorage, waits for it to be ready,
 * and only then resolves RemoteLocalization. It checks that a served key gives its English text
 * and that an unknown key gives back the default the caller passes. The server is stopped in
 * finally, whatever the assertions do.
 */
package trivia.feature.remote_localization

import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import trivia.RemoteConfigServer
import trivia.feature.remote_localization.domain.RemoteLocalization
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage

/** Texts the remote config brings (app_texts), through the Application's Koin graph. */
@RunWith(RobolectricTestRunner::class)
class RemoteLocalizationTest {

    /**
     * Polls for up to 60 s while running the main looper in 5 ms steps. On timeout it returns
     * without failing, so the assertion that follows reports the failure.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5))
            Thread.sleep(5)
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    @Test
    fun `a fetched text shows in the app's language and an unknown key keeps its default`() {
        // The app_texts value is itself a JSON string inside the config's JSON, so its quotes are
        // escaped twice.
        val config = RemoteConfigServer("""{"app_texts":"{\"remote_test_title\":{\"en\":\"Get ready\",\"tr\":\"Hazir ol\"}}"}""")
        try {
            // getApplication makes sure the test Application exists before GlobalContext.get()
            // reads the Koin context.
            val koin = RuntimeEnvironment.getApplication().let { GlobalContext.get() }
            val storage = koin.get<RemoteKeyValueStorage>()
            // Launched on GlobalScope so that this thread stays free to run the main looper while
            // the fetch is in flight.
            GlobalScope.launch { storage.fetchConfigsIfNotYet(5_000) }
            await { storage.isConfigReady() }
            // made once fetched: it reads the texts from the remote config as it starts
            val localization = koin.get<RemoteLocalization>()
            // The texts can appear after the config is ready, so the test waits until the key no
            // longer yields the default.
            await { localization.localize("remote_test_title", "default") != "default" }
            // The expected value is the "en" entry, which shows that the app's language here
            // resolves to English.
            assertEquals("Get ready", localization.localize("remote_test_title", "default"))
            assertEquals("fallback", localization.localize("remote_test_unknown", "fallback"))
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the config server running
            // for later tests.
            config.stop()
        }
    }
}

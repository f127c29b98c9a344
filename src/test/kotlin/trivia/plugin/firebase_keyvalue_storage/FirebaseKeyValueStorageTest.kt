/*
 * Runs the RemoteKeyValueStorage from the Application's Koin graph against a RemoteConfigServer
 * that serves fixed string values. Before fetchConfigsIfNotYet, the storage is not ready and gives
 * no raw JSON; after it, typed reads convert the strings, unknown keys give defaults, and JSON
 * lists are parsed into models. Calls that suspend go through onMain, because the storage's
 * main-dispatcher work only runs while the test thread turns Robolectric's main looper.
 */
package trivia.plugin.firebase_keyvalue_storage

import android.os.Looper
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import trivia.RemoteConfigServer
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage

/** Remote config values fetched once and kept, through the Application's Koin graph. */
@RunWith(RobolectricTestRunner::class)
class FirebaseKeyValueStorageTest {

    /** Runs [block] off the main thread while the main looper (the storage's main dispatcher) turns. */
    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> onMain(block: suspend () -> T): T {
        // The block runs on a GlobalScope worker, so the test thread stays free to turn the main
        // looper; blocking the test thread instead would leave the main-dispatcher work queued for
        // good.
        val result: Deferred<T> = GlobalScope.async { block() }
        val end = System.currentTimeMillis() + 20_000
        // Idles the main looper 5 ms at a time and gives up after 20 seconds with an
        // AssertionError.
        while (!result.isCompleted) {
            if (System.currentTimeMillis() > end) throw AssertionError("the storage call did not finish")
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5))
            Thread.sleep(5)
        }
        // The Deferred has already completed here, so await returns at once or rethrows the
        // block's exception.
        return runBlocking { result.await() }
    }

    @Test
    fun valuesAreReadAfterTheFetchAndKept() {
        // All values are strings, and the typed reads below convert them, for example "3" to the
        // Long 3.
        val config = RemoteConfigServer("""{"enable_daily_spin":"true","max_tries":"3","banner":"xyz_default_zyx","packs":"[{\"id\":\"a\"},{\"id\":\"b\"}]"}""")
        try {
            val storage = RuntimeEnvironment.getApplication().let { GlobalContext.get().get<RemoteKeyValueStorage>() }
            // Before the fetch, the storage is not ready and gives no raw JSON.
            assertFalse(storage.isConfigReady())
            assertNull(storage.getRawJson("packs"))

            onMain { storage.fetchConfigsIfNotYet(5_000) }
            assertTrue(storage.isConfigReady())
            assertTrue(storage.getBoolean("enable_daily_spin"))
            assertEquals(3L, storage.getLong("max_tries"))
            // the placeholder default reads as no value
            assertNull(storage.getStringOrNull("banner"))
            // An unknown key reads as false.
            assertFalse(storage.getBoolean("unknown"))
            // The TypeToken keeps the full generic type, List of Map, for the JSON parse that the
            // storage performs.
            val packs = onMain { storage.getModelFromType<List<Map<String, String>>>("packs", object : TypeToken<List<Map<String, String>>>() {}.type) }
            assertEquals(listOf("a", "b"), packs!!.map { it["id"] })
            // a blank value is an empty list
            assertEquals(emptyList<Any>(), onMain { storage.getModelFromType<List<Any>>("unknown", List::class.java) })
        } finally {
            // The config server is stopped even when an assertion fails.
            config.stop()
        }
    }
}

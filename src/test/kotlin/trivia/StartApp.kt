package trivia

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import trivia.flow.core.screen.BaseScreenHost
import trivia.flow.login.EntranceScreenHost
import trivia.ui_adapter.contest.startServer

/**
 * Starts the app in Robolectric, its host here: the game server stand-in on loopback, then the real
 * Application and the launcher activity, and prints what the first screen shows.
 * Run with `mvn -q test-compile exec:java` (see README).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = startServer(webSocket = true)
        val host: BaseScreenHost = Robolectric.buildActivity(EntranceScreenHost::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        println("game server stand-in: ${server.baseUrl}")
        println("application: ${host.application.javaClass.name}")
        println("launcher: ${host.javaClass.name}")
        println("screens shown: ${shown(host)}")
        // after the splash: the provider login screen, or the home host when a user is signed in
        val until = System.currentTimeMillis() + 10_000
        while (shown(host) == listOf("splash_screen") && shadowOf(host).peekNextStartedActivity() == null &&
            System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        println("then: ${shown(host)}, activity started: ${shadowOf(host).nextStartedActivity?.action}")
        server.stop()
    }

    private fun shown(host: BaseScreenHost) =
        host.supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

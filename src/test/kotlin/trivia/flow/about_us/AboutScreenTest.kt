/*
 * Checks the about part of the home host. The about screen is reached from the profile's last
 * bottom-menu tab, while the how-to-play video, the FAQ page and the feedback form are reached
 * from the about container directly. Views and fragments are found by polling with await until
 * they are present or visible. Started activities are read from Robolectric's record and opened
 * with the same intent. Every test closes its screens and then stops the server that the instance
 * started.
 */
package trivia.flow.about_us

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import trivia.OpenScreens
import trivia.flow.core.web_view.WebViewScreenHost
import trivia.flow.home.HomeScreenHost
import trivia.flow.core.R as CoreR
import trivia.library.localization.R as LocalizationR
import trivia.ui_adapter.contest.startServer
import trivia.await

/** The about container of the home host, opened from the profile's about item. */
@RunWith(RobolectricTestRunner::class)
class AboutScreenTest {
    /**
     * Tracks the opened activities so stop can close all of them.
     */
    private val screens = OpenScreens()

    /**
     * Started when the instance is built, so each test has its own server.
     */
    private val server = startServer()

    @After
    fun stop() {
        screens.closeAll()
        server.stop()
    }

    @Test
    fun `the profile's about item shows the about screen`() {
        val host = screens.open(HomeScreenHost::class.java)
        host.binding.bottomMenu.getChildAt(host.binding.bottomMenu.childCount - 1).performClick()
        // This await takes a supplier and a condition and returns the supplied value, which may be
        // null; that is why !! comes before the tap.
        await({ host.findViewById<View>(trivia.flow.profile.R.id.labelAbout) }) { it != null }!!.performClick()

        // The test waits until the fragment is visible, not only until it has been added.
        val screen = await({ host.supportFragmentManager.findFragmentByTag("about_screen") }) { it?.isVisible == true }
        assertTrue(screen!!.isVisible)
        assertEquals("about_screen", host.getCurrentScreenInfo()?.tag)
        // The version label must begin with "v:".
        assertTrue(screen.requireView().findViewById<TextView>(R.id.label_version)!!.text.startsWith("v:"))
    }

    @Test
    fun `the how to play card opens the video in the about container`() {
        val host = screens.open(HomeScreenHost::class.java)
        // selectContainer switches to the about container directly, without going through the
        // profile.
        host.selectContainer(HomeScreenHost.ABOUT_CONTAINER)
        await({ host.findViewById<View>(R.id.card_nasil_oynanir) }) { it != null }!!.performClick()

        // The how-to-play fragment must become visible, and the host must report it as its current
        // screen.
        val screen = await({ host.supportFragmentManager.findFragmentByTag("how_to_play_screen") }) { it?.isVisible == true }
        assertEquals("how_to_play_screen", host.getCurrentScreenInfo()?.tag)
        // the video's player is on the screen's player view
        assertNotNull(screen!!.requireView().findViewById<PlayerView>(R.id.player_view)!!.player)
    }

    @Test
    fun `the faq card opens the faq page in the web page host`() {
        val host = screens.open(HomeScreenHost::class.java)
        host.selectContainer(HomeScreenHost.ABOUT_CONTAINER)
        await({ host.findViewById<View>(R.id.card_faq) }) { it != null }!!.performClick()

        // Read right after the tap without waiting, so the card is expected to start the activity
        // during the click.
        val started = shadowOf(host).nextStartedActivity
        // Resolving through the package manager checks the target whether the intent names the
        // class or only matches it.
        assertEquals(WebViewScreenHost::class.java.name, host.packageManager.resolveActivity(started, 0)?.activityInfo?.name)
        // Opened with the started intent, so the title and the page address come from that intent.
        val page = screens.open(WebViewScreenHost::class.java, started)
        assertEquals(host.getString(LocalizationR.string.faq), page.findViewById<TextView>(CoreR.id.text_title)!!.text)
        // Robolectric's shadow WebView records the last URL loaded, which must be the FAQ page's
        // address.
        assertEquals("https://static.quizgame.example/legal/faq.html", shadowOf(page.findViewById<WebView>(CoreR.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun `feedback is mailed only once a problem is chosen`() {
        val host = screens.open(HomeScreenHost::class.java)
        // openScreen puts feedback_screen in the about container by its tag.
        host.openScreen("feedback_screen", HomeScreenHost.ABOUT_CONTAINER)
        val send = await({ host.findViewById<View>(R.id.button_gonder) }) { it != null }!!

        // With no problem chosen, a tap on send starts nothing.
        send.performClick()
        assertNull(shadowOf(host).nextStartedActivity)

        // Choosing card_donma, and then sending, starts the mail.
        host.findViewById<View>(R.id.card_donma)!!.performClick()
        send.performClick()
        // The started intent carries the mail intent in EXTRA_INTENT, the way a chooser does.
        val mail = shadowOf(host).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // single() requires exactly one recipient.
        assertEquals("support@trivia.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // The mail body must name the platform as Android.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Platform: Android"))
    }
}

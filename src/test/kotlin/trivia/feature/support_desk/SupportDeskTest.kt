package trivia.feature.support_desk

import com.teldetro.desk360.helper.Desk360Activity
import com.teldetro.desk360.helper.Desk360SDK
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import trivia.library.localization.LocaleManager

/** The support desk of the app's Koin graph opens the desk with the app's platform and locale. */
@RunWith(RobolectricTestRunner::class)
class SupportDeskTest {

    @Test
    fun `a message written on the opened desk becomes a ticket from the app's platform and country`() {
        val app = RuntimeEnvironment.getApplication()
        val koin = GlobalContext.get()
        val intent = runBlocking { koin.get<SupportDesk>().getSupportDeskIntent(app) }

        val desk = Robolectric.buildActivity(Desk360Activity::class.java, intent).setup().get()
        desk.messageInput.setText("The contest froze")
        desk.sendButton.performClick()

        val ticket = Desk360SDK.tickets.last()
        assertEquals("The contest froze", ticket.message)
        assertEquals("GOOGLE", ticket.platform)
        assertEquals(koin.get<LocaleManager>().currentLocale.country, ticket.country_code)
    }
}
